import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

/**
 * Plays table-driven sounds through MIDP Players, keeping at most one started and restoring the
 * position of sounds 1 and 2.
 */
public final class SoundPlayer implements PlayerListener {

    // Columns: sound id, file number, preload, keep player, media type,
    // extra loops (negative = endless), unused, unused, priority
    private byte[][] soundTable = {
            { 0, 0, 0, 1, 6, 0, 0, 0, 0 },
            { 1, 1, 0, 1, 6, 0, 0, 0, 1 },
            { 2, 2, 0, 1, 6, 0, 0, 0, 1 },
            { 3, 10, 0, 1, 10, 0, 0, 0, 2 },
            { 4, 12, 0, 1, 10, 0, 0, 0, 4 },
            { 5, 13, 0, 1, 10, 0, 0, 0, 4 },
            { 6, 14, 0, 1, 10, 0, 0, 0, 5 },
            { 7, 15, 0, 1, 10, 0, 0, 0, 5 },
            { 8, 16, 0, 1, 10, 0, 0, 0, 5 },
            { 9, 17, 0, 1, 10, 0, 0, 0, 1 },
            { 10, 18, 0, 1, 10, 0, 0, 0, 1 },
            { 11, 19, 0, 1, 10, 0, 0, 0, 1 },
            { 12, 20, 0, 1, 10, 0, 0, 0, 1 },
            { 13, 21, 0, 1, 10, 0, 0, 0, 1 },
            { 14, 22, 0, 1, 10, 0, 0, 0, 1 }
    };

    Player[] players;
    public int currentSound;
    public int activeIndex;
    public boolean playing = false;
    public long mediaTime = 0L;
    public int nextSoundId = 1;

    // -----------------------------------------------------------------------
    // preloadAll -- preload sounds flagged as load-at-startup
    // -----------------------------------------------------------------------
    public void preloadAll() {
        // One slot per table row, indexed by row and not by sound id.
        players = new Player[soundTable.length];
        int i = 0;
        for (; i < soundTable.length; ++i) {
            if (soundTable[i][2] == 1) {
                createPlayer(i);
            }
        }
    }

    // -----------------------------------------------------------------------
    // play -- start the sound identified by soundId
    // -----------------------------------------------------------------------
    public void play(int soundId) {
        currentSound = indexOf(soundId);
        if (currentSound < 0) {
            return;
        }

        int i = 0;
        // Every player is stopped and closed on each call, so every sound is loaded again before
        // it plays.
        for (; i < players.length; ++i) {
            releasePlayer(i);
            if (players[i] != null) {
                players[i].close();
                players[i] = null;
            }
        }

        // Returns before playing anything when both entries of options are false.
        if (!SALight.options[0] && !SALight.options[1]) {
            return;
        }

        for (i = 0; i < players.length; ++i) {
            // Passes a row index to stopSound, which treats it as a sound id; this matches only
            // because each id equals its row index.
            if (soundTable[i][8] <= soundTable[currentSound][8]) {
                stopSound(i);
            }
        }

        // A preloaded row would still be null after the close loop above; startPlayer then does
        // nothing for it.
        if (soundTable[currentSound][2] == 1) {
            startPlayer(currentSound);
        } else if (players[currentSound] != null) {
            startPlayer(currentSound);
        } else {
            createPlayer(currentSound);
            startPlayer(currentSound);
        }
    }

    // -----------------------------------------------------------------------
    // stopSound / stopAll
    // -----------------------------------------------------------------------
    public void stopSound(int soundId) {
        int idx = indexOf(soundId);
        if (idx < 0) {
            return;
        }
        releasePlayer(idx);
    }

    public void stopAll() {
        int i = soundTable.length;
        while (--i >= 0) {
            releasePlayer(i);
        }
    }

    // -----------------------------------------------------------------------
    // releasePlayer -- stop and deallocate the Player for index i
    // -----------------------------------------------------------------------
    private void releasePlayer(int i) {
        // Only media types 6, 7 and 10 have Players; rows with any other type are ignored.
        switch (soundTable[i][4]) {
            case 6:
            case 7:
            case 10:
                if (players[i] != null) {
                    Player p = players[i];
                    try {
                        // Rows 1 and 2 keep the position they are stopped at, to resume from it;
                        // the stopped event may only come once play has closed the player.
                        if (i >= 1 && i <= 2 && p.getState() == Player.STARTED) {
                            mediaTime = p.getMediaTime();
                        }
                        p.stop();
                        p.deallocate();
                    } catch (Exception ex) {
                    }
                }
                break;
        }
    }

    // -----------------------------------------------------------------------
    // createPlayer -- load the media file and create a Player
    // -----------------------------------------------------------------------
    private void createPlayer(int i) {
        if (players[i] != null) {
            return;
        }

        String ext = null;
        String mimeType = null;

        switch (soundTable[i][4]) {
            case 6:
                ext = ".mid";
                mimeType = "audio/midi";
                break;
            case 7:
                ext = ".iml";
                mimeType = "audio/imelody";
                break;
            case 10:
                ext = ".amr";
                mimeType = "audio/amr";
                break;
        }

        if (players[i] == null && ext != null && mimeType != null) {
            InputStream is = getClass().getResourceAsStream(
                    new StringBuffer()
                            .append("/")
                            .append(soundTable[i][1] < 10 ? "0" : "")
                            .append(soundTable[i][1])
                            .append(ext).toString());
            try {
                // Creation failures are swallowed and leave the slot null, which later calls skip;
                // the stream is closed then.
                players[i] = Manager.createPlayer(is, mimeType);
                if (players[i] != null) {
                    players[i].prefetch();
                    // Only rows 1 and 2 report events back, so only they track where playback
                    // stopped.
                    if (i >= 1 && i <= 2) {
                        players[i].addPlayerListener(this);
                    }
                }
            } catch (Exception ex) {
                try { is.close(); } catch (Exception ex2) {}
            }
        }
    }

    // -----------------------------------------------------------------------
    // startPlayer -- set loop count, volume, media time, and start playback
    // -----------------------------------------------------------------------
    private void startPlayer(int i) {
        switch (soundTable[i][4]) {
            case 6:
            case 7:
            case 10:
                if (players[i] != null) {
                    Player p = players[i];
                    // Nothing new starts while the last started sound is still playing.
                    if (players[activeIndex] != null
                            && players[activeIndex].getState() == Player.STARTED) {
                        return;
                    }
                    if (soundTable[i][5] < 0) {
                        p.setLoopCount(-1);
                    } else {
                        // Column 5 counts extra plays, so 0 plays once and 2 plays three times.
                        p.setLoopCount(soundTable[i][5] + 1);
                    }
                    try {
                        VolumeControl vc = (VolumeControl) p.getControl("VolumeControl");
                        // MIDI plays at volume 70, every other type at 80; a player without a
                        // volume control plays at its own level.
                        if (vc != null) {
                            if ("audio/midi".equals(p.getContentType())) {
                                vc.setLevel(70);
                            } else {
                                vc.setLevel(80);
                            }
                        }
                        try {
                            if (i >= 1 && i <= 2) {
                                // Rows 1 and 2 resume from the position saved in playerUpdate; the
                                // saved value is used once and then cleared.
                                p.setMediaTime(mediaTime);
                                mediaTime = 0L;
                            } else {
                                p.setMediaTime(0L);
                            }
                        } catch (Exception ex) {
                        }
                        p.start();
                        activeIndex = i;
                    } catch (Exception ex) {
                    }
                    // When column 3 is 0 the reference is dropped after starting, so the Player
                    // cannot be stopped later through this table.
                    if (soundTable[i][3] == 0) {
                        players[i] = null;
                    }
                }
                break;
        }
    }

    // -----------------------------------------------------------------------
    // indexOf -- find table index for a given sound id
    // -----------------------------------------------------------------------
    private int indexOf(int soundId) {
        // Returns the first row whose id matches, or -1 if the id is absent.
        int i = 0;
        for (; i < soundTable.length; ++i) {
            if (soundTable[i][0] == soundId) {
                return i;
            }
        }
        return -1;
    }

    // -----------------------------------------------------------------------
    // PlayerListener callback
    // -----------------------------------------------------------------------
    public void playerUpdate(Player p, String event, Object data) {
        // Events are handled only while options[1] is set.
        if (SALight.options[1]) {
            if (event.equals(END_OF_MEDIA)) {
                try {
                    // At end of media the next sound is chosen at random between 1 and 2, and
                    // playback restarts from the beginning; this is settled before the player is
                    // stopped, which throws where the platform has already closed it.
                    nextSoundId = SALight.randomRange(1, 2);
                    playing = false;
                    mediaTime = 0L;
                    p.stop();
                    p.deallocate();
                    return;
                } catch (Exception ex) {
                    return;
                }
            }
            // A player that play has already closed is left alone: its position was kept when it
            // was stopped, and a new player may be running by now.
            if ((event.equals(STOPPED) || event.equals(ERROR)) && p.getState() != Player.CLOSED) {
                try {
                    // The position is read before stop and deallocate, so a later play of row 1 or
                    // 2 can resume from it.
                    mediaTime = p.getMediaTime();
                    p.stop();
                    p.deallocate();
                    playing = false;
                } catch (Exception ex) {
                }
            }
        }
    }

    // -----------------------------------------------------------------------
    // Constructor
    // -----------------------------------------------------------------------
    public SoundPlayer() {
        preloadAll();
    }
}
