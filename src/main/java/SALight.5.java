/*
 * Runs the per-tick logic of a game played on an 8 by 8 board of packed int cells, branching on
 * stage to animate menu screens, count a score up, and drive the main play screen. In stage 208 a
 * cursor sweeps across the columns and drops cells through fillCell. Cells fall one row every few
 * ticks, timed by a countdown packed into bits 16-19, and landed special cells apply effects that
 * are recorded in gridHeight. Scoring, sprite spawning and screen changes all work through static
 * fields shared with the other methods. Most branches end in processKey, so input is read after
 * that tick's state update.
 */
import javax.microedition.lcdui.CommandListener;
import javax.microedition.midlet.MIDlet;

/**
 * Holds all game state in static fields, so tick and the helpers it calls (spawnSprites, fillCell,
 * findPattern, floodFill, switchScreen) share one board and one score without passing anything
 * between them.
 */
public class SALight extends MIDlet implements CommandListener {

    /**
     * Advances one frame of the screen that stage selects; a stage value with no case here does
     * nothing for that tick. Case 208 is the only branch that can leave early with return, which
     * happens when the board has filled up.
     */
    public static final void tick() {
        switch (stage) {
            case 206:
                // With dirtyFlags[1] set, the engine is restarted on nextSoundId whenever it is
                // idle. Setting playing to true before calling play keeps the restart from
                // repeating on every tick while playing stays true.
                if (dirtyFlags[1] && !engine.playing) {
                    engine.playing = true;
                    engine.play(engine.nextSoundId);
                }
                navigating = false;
                difficulty++;
                // difficulty cycles 0..8 over the nine entries of animFrames, so it wraps from 8
                // back to 0.
                difficulty %= animFrames.length;
                // On reaching 6, difficulty drops back to 0 unless randomRange returns 20 or less,
                // so entries 6 to 8 of animFrames are reached only occasionally.
                if (difficulty == 6 && randomRange(0, 100) > 20) {
                    difficulty = 0;
                }
                processKey();
                break;

            case 207:
                if (dirtyFlags[1] && !engine.playing) {
                    engine.playing = true;
                    engine.play(engine.nextSoundId);
                }
                frame++;
                // frame loops over 0..3, the length of the first frameTable rows.
                frame %= 4;
                navigating = false;
                if (!animating2) {
                    difficulty++;
                    // While animating2 is false, difficulty is incremented and then capped at -9.
                    if (difficulty > -9) {
                        difficulty = -9;
                    }
                } else {
                    // Orientation 0 slides the origin diagonally by 5 and 3 per tick until x
                    // reaches 176. For example, starting from (151, 108) it takes five ticks to
                    // reach (176, 123), and the arrival sound plays on the fifth.
                    if (orientation == 0) {
                        // An origin already at or past either limit is snapped to exactly (176,
                        // 123); animating2 is not cleared on this path.
                        if (originX >= 176 || originY >= 123) {
                            originX = 176;
                            originY = 123;
                        } else {
                            originX += 5;
                            originY += 3;
                            if (originX >= 176) {
                                animating2 = false;
                                if (dirtyFlags[0]) {
                                    engine.play(8);
                                }
                            }
                        }
                    } else if (originY >= 190) {
                        // Centres a strip 18 plus 11 per card wide on x = 104. For example, with 3
                        // cards the width is 51, half of it is 25, and originX is 79.
                        originX = 104 - ((18 + cards.length * 11) >> 1);
                        originY = 190;
                    } else {
                        originX += 0;
                        // Any other orientation moves the origin straight down 6 per tick until y
                        // reaches 190, where animating2 ends and sound 8 plays if dirtyFlags[0] is
                        // set.
                        originY += 6;
                        if (originY >= 190) {
                            animating2 = false;
                            if (dirtyFlags[0]) {
                                engine.play(8);
                            }
                        }
                    }
                }
                processKey();
                break;

            case 212:
                frame++;
                // frameTable has a row for each currentPiece value from -1 to 2, so currentPiece +
                // 1 picks the row and frame wraps within that row's length.
                if (frame > frameTable[currentPiece + 1].length - 1) {
                    frame = 0;
                }
                // For the first 21 ticks, or whenever flashing is off, the screen only counts
                // frames; the score transfer below starts after that.
                if (!flashing || animFrames2 <= 20) {
                    animFrames2++;
                } else {
                    if (boardFull && animFrames2 > 40) {
                        // count the displayed score towards its target
                        if (lines < 0) {
                            lines++;
                            if (lines > 0) {
                                scoreBase -= 1 - lines;
                                lines = 0;
                            } else {
                                scoreBase--;
                            }
                        } else if (lines > 0) {
                            lines--;
                            if (lines < 0) {
                                scoreBase += lines + 1;
                                lines = 0;
                            } else {
                                scoreBase++;
                            }
                        } else {
                            // When lines reaches zero the count-up is finished. In classic mode
                            // every remaining cell loses bit 22 and gains bit 23, which the play
                            // screen treats as cells that do not fall.
                            flashing = false;
                            if (classicMode) {
                                for (int c = 0; c < 8; c++) {
                                    for (int r = 0; r < 8; r++) {
                                        if (board[r][c] != 0) {
                                            board[r][c] &= 0xffbfffff;
                                            if ((board[r][c] >> 22 & 1) == 0) {
                                                board[r][c] |= 0x800000;
                                            }
                                        }
                                    }

                                }

                                spawnSprites(3);
                            }
                        }
                    } else if (bestScore2 < 0) {
                        bestScore2++;
                        lines--;
                    } else if (bestScore2 > 0) {
                        bestScore2--;
                        lines++;
                    } else if (bestScore2 == 0) {
                        boardFull = true;
                        animFrames2++;
                    }
                    // Extra sprites of kind 10 appear each time the frame cycle wraps to 0, not on
                    // every tick.
                    if (frame == 0) {
                        spawnSprites(10);
                    }
                }
                updateSprites();
                // After the count-up, a non-classic game goes straight to screen 204. A classic
                // game stays here, re-marking the remaining cells and spawning sprites each tick,
                // until a sweep finds the board empty.
                if (!boardChanged && !flashing) {
                    if (!classicMode) {
                        switchScreen(204);
                        break;
                    }
                    boolean flag = false;
                    for (int c = 0; c < 8; c++) {
                        for (int r = 0; r < 8; r++) {
                            if (board[r][c] != 0) {
                                flag = true;
                                board[r][c] &= 0xffbfffff;
                                if ((board[r][c] >> 22 & 1) == 0) {
                                    board[r][c] |= 0x800000;
                                }
                            }
                        }

                    }

                    if (!flag) {
                        switchScreen(204);
                        break;
                    } else {
                        spawnSprites(3);
                    }
                }
                processKey();
                break;

            case 208:
                if (dirtyFlags[1] && !engine.playing) {
                    engine.playing = true;
                    engine.play(engine.nextSoundId);
                }
                navigating = false;
                frame++;
                if (frame > frameTable[currentPiece + 1].length - 1) {
                    frame = 0;
                }
                // A message stays up for 21 ticks: direction counts from 0 past 20, and then both
                // direction and messages are reset.
                if (messages != null) {
                    direction++;
                    if (direction > 20) {
                        direction = 0;
                        messages = null;
                    }
                }
                // currentPiece -1 or 1 means the cursor is sweeping in that direction; 0 and 2
                // mean it is stopped, and the boardFlags countdown further down handles those
                // cases.
                if (currentPiece != 0 && currentPiece != 2) {
                    // combo sets the sweep pace by how often dropColumn wraps to 0. Combo 0 steps
                    // every 6 ticks and combo 2 every 3 ticks. Combo 1 advances dropColumn only on
                    // every other tick, so it steps every 12 ticks.
                    switch (combo) {
                        case 0:
                            dropColumn++;
                            dropColumn %= 6;
                            break;

                        case 1:
                            // Bit 28 of gridHeight toggles each tick here. On the tick it is set,
                            // dropColumn does not advance and frame is stepped back, which holds
                            // the animation still.
                            if ((gridHeight >> 28) == 0) {
                                dropColumn++;
                                dropColumn %= 6;
                                gridHeight = gridHeight & 0xfffffff;
                                gridHeight |= 0x10000000;
                            } else {
                                frame--;
                                if (frame < 0) {
                                    frame = 0;
                                }
                                gridHeight = gridHeight & 0xfffffff | 0;
                            }
                            break;

                        case 2:
                            dropColumn += 2;
                            if (dropColumn >= 6) {
                                dropColumn = 0;
                            }
                            break;
                    }
                    // While the effect type in the low 7 bits of gridHeight is 3, the cursor moves
                    // only on ticks when bit 28 is set.
                    if (dropColumn == 0
                        && ((gridHeight & 0x7f) != 3 || gridHeight >> 28 == 1)) {
                        // cursorCol moves one column in the sweep direction and bounces inside
                        // -1..8: stepping past 8 reverses to -1 and clamps to 8, and stepping
                        // below -1 reverses to 1 and clamps to -1.
                        cursorCol += currentPiece;
                        spawnEnemy();
                        if (cursorCol > 8) {
                            currentPiece = -1;
                            cursorCol = 8;
                        } else if (cursorCol < -1) {
                            currentPiece = 1;
                            cursorCol = -1;
                        }
                        // When blinking is set, the cursor stops and drops a cell at cursorCol.
                        // Each drop lowers frameDelay, the score multiplier, by 1, or by 2 under
                        // effect type 8.
                        if (blinking) {
                            if (dirtyFlags[0]) {
                                engine.play(3);
                            }
                            currentPiece = 0;
                            if ((gridHeight & 0x7f) == 8) {
                                frameDelay -= 2;
                            } else {
                                frameDelay--;
                            }
                            // frameDelay is floored at 0 except when backgroundColor is 0xff0000,
                            // which effect 6 sets at the same moment it negates frameDelay. In
                            // that case the value may keep falling below zero.
                            if (backgroundColor != 0xff0000 && frameDelay < 0) {
                                frameDelay = 0;
                            }
                            // When fillCell returns false, the game moves to screen 213 and this
                            // tick's board update still runs.
                            if (!fillCell(cursorCol)) {
                                switchScreen(213);
                            }
                        }
                    }
                }
                // anyActive is recomputed every tick from bit 21 of the cells, so it is true
                // exactly when some cell was mid-move during this sweep.
                anyActive = false;
                // Rows are scanned from 7 down to 0 because cells move to row + 1. A cell moved
                // this tick lands in a row that has already been scanned, so it cannot move twice
                // in one tick.
                for (byte row = 7; row >= 0; row--) {
                    for (byte col = 0; col < 8; col++) {
                        // bit 21 marks a moving cell, bits 16-19 hold its countdown
                        if ((board[row][col] >> 21 & 1) == 1) {
                            anyActive = true;
                            // A countdown of 0 means the cell's wait is over. It either drops into
                            // an empty row + 1 with its countdown reset to 2, or it has landed.
                            if ((board[row][col] >> 16 & 0xf) == 0) {
                                board[row][col] = board[row][col] & 0xffdfffff;
                                if (row < 7 && board[row + 1][col] == 0) {
                                    if ((board[row + 1][col] >> 23 & 1) == 0) {
                                        board[row + 1][col] = board[row][col];
                                        board[row][col] = 0;
                                        board[row + 1][col] = board[row + 1][col]
                                            & 0xfff0ffff;
                                        board[row + 1][col] |= 0x20000;
                                    }
                                    board[row + 1][col] |= 0x200000;
                                } else if ((board[row][col] & 0x1000000) == 0x1000000) {
                                    if (animating) {
                                        board[row][col] = 0;
                                    } else if (gridHeight != 0
                                        && ((gridHeight & 1) != 1 || (board[row][col] & 1) != 0)) {
                                        if (dirtyFlags[0]) {
                                            engine.play(14);
                                        }
                                        if ((board[row][col] >> 22 & 1) == 0) {
                                            board[row][col] |= 0x800000;
                                        }
                                        spawnSprites(8);
                                    } else {
                                        boolean success = true;
                                        // Before a new effect replaces the old one, the old effect
                                        // is undone: type 3 restores normal sweep pace, and type 1
                                        // caps frameDelay at 20 and restores the default
                                        // background colour.
                                        if (gridHeight != 0) {
                                            if ((gridHeight & 0x7f) == 3) {
                                                combo = 0;
                                            } else if ((gridHeight & 0x7f) == 1) {
                                                if (frameDelay > 20) {
                                                    frameDelay = 20;
                                                }
                                                backgroundColor = 0x5a57ff;
                                            }
                                        }

                                        // gridHeight takes the whole cell value, so its low 7 bits
                                        // hold the effect type. The cases below then pack a count
                                        // into bits 8-15, set bit 20, and use bits 28-31 as a
                                        // phase marker.
                                        gridHeight = board[row][col];
                                        switch (gridHeight & 0x7f) {
                                            case 1:
                                                if (dirtyFlags[0]) {
                                                    engine.play(11);
                                                }
                                                // Effect 1 raises frameDelay to 40. Scoring doubles
                                                // an award when frameDelay is 20 or 40, except while
                                                // effect 1 or 2 is held.
                                                frameDelay = 40;
                                                backgroundColor = 0x28ff4b;
                                                break;

                                            case 2:
                                                if (dirtyFlags[0]) {
                                                    engine.play(10);
                                                }
                                                frameDelay /= 2;
                                                backgroundColor = 0xfffc00;
                                                break;

                                            case 3:
                                                if (dirtyFlags[0]) {
                                                    engine.play(11);
                                                }
                                                combo = 1;
                                                // Effect 3 switches to half sweep pace and stores a
                                                // count of 5 in bits 8-15 (0x500), with bits 28-31
                                                // cleared.
                                                gridHeight &= 0xffff00ff;
                                                gridHeight |= 0x500;
                                                gridHeight = gridHeight & 0xfffffff;
                                                gridHeight |= 0;
                                                gridHeight |= 0x100000;
                                                break;

                                            case 4:
                                                if (dirtyFlags[0]) {
                                                    engine.play(10);
                                                }
                                                combo = 2;
                                                gridHeight &= 0xffff00ff;
                                                // Effect 4 switches to the fast sweep pace and
                                                // stores a count of 20 in bits 8-15 (0x1400).
                                                gridHeight |= 0x1400;
                                                gridHeight |= 0x100000;
                                                break;

                                            case 5:
                                                // Effect 5 needs at least two rows below the landing
                                                // row. Every occupied cell further down the column
                                                // without bits 22 and 23 is overwritten with a copy
                                                // of the cell directly below the landing cell and
                                                // set moving.
                                                if (row + 2 < 8) {
                                                    for (int j = row + 1; j < 8; j++) {
                                                        if (board[j][col] != 0
                                                            && (board[j][col] >> 22 & 1) == 0
                                                            && (board[j][col] >> 23 & 1) == 0) {
                                                            board[j][col] = board[row + 1][col];
                                                            board[j][col] |= 0x200000;
                                                        }
                                                    }

                                                    if (dirtyFlags[0]) {
                                                        engine.play(13);
                                                    }
                                                } else {
                                                    success = false;
                                                }
                                                gridHeight = 0;
                                                break;

                                            case 6:
                                                if (dirtyFlags[0]) {
                                                    engine.play(10);
                                                }
                                                // Effect 6 negates frameDelay and sets the red
                                                // background colour, which exempts frameDelay from
                                                // the zero floor applied on each drop.
                                                frameDelay *= -1;
                                                backgroundColor = 0xff0000;
                                                break;

                                            case 7:
                                                // Effect 7 sets bit 23 on every occupied cell from
                                                // the landing row down its column, skipping cells
                                                // with bit 22. It fails on the last row or when no
                                                // cell qualifies.
                                                if (row < 7) {
                                                    boolean f = false;
                                                    for (int j = row; j < 8; j++) {
                                                        if (board[j][col] == 0 || (board[j][col] >> 22 & 1) != 0) {
                                                            continue;
                                                        }
                                                        if ((board[j][col] >> 22 & 1) == 0) {
                                                            board[j][col] |= 0x800000;
                                                        }
                                                        f = true;
                                                    }

                                                    if (f) {
                                                        if (dirtyFlags[0]) {
                                                            engine.play(12);
                                                        }
                                                        spawnSprites(3);
                                                    } else {
                                                        success = false;
                                                    }
                                                } else {
                                                    success = false;
                                                }
                                                gridHeight = 0;
                                                break;

                                            case 8:
                                                if (dirtyFlags[0]) {
                                                    engine.play(10);
                                                }
                                                gridHeight &= 0xffff00ff;
                                                // Effect 8 stores a count of 10 in bits 8-15 and
                                                // clears bits 28-31. The stopped-cursor code then
                                                // uses bit 28 to drop a second cell after each first
                                                // drop.
                                                gridHeight |= 0xa00;
                                                gridHeight = gridHeight & 0xfffffff;
                                                gridHeight |= 0;
                                                gridHeight |= 0x100000;
                                                break;

                                            case 9:
                                                // Effect 9 sets bit 23 on the row directly below the
                                                // landing row, skipping empty cells, cells with bit
                                                // 22, and cells still counting down a move.
                                                if (row + 1 < 8) {
                                                    boolean f = false;
                                                    for (int j = 7; j >= 0; j--) {
                                                        if (board[row + 1][j] == 0
                                                            || (board[row + 1][j] >> 22 & 1) != 0
                                                            || (board[row + 1][j] >> 21 & 1) == 1
                                                            && (board[row + 1][j] >> 16 & 0xf) != 0) {
                                                            continue;
                                                        }
                                                        if ((board[row + 1][j] >> 22 & 1) == 0) {
                                                            board[row + 1][j] |= 0x800000;
                                                        }
                                                        f = true;
                                                    }

                                                    if (f) {
                                                        if (dirtyFlags[0]) {
                                                            engine.play(12);
                                                        }
                                                        spawnSprites(3);
                                                    } else {
                                                        success = false;
                                                    }
                                                } else {
                                                    success = false;
                                                }
                                                gridHeight = 0;
                                                break;

                                            case 10:
                                                // Effect 10 sets bit 22 on each cell below in the
                                                // column that has neither bit 23 nor bit 20. On
                                                // success it stays held with a count of 20;
                                                // otherwise gridHeight is cleared.
                                                if (row < 7) {
                                                    boolean f = false;
                                                    for (int j = row + 1; j < 8; j++) {
                                                        if (board[j][col] == 0
                                                            || (board[j][col] >> 23 & 1) != 0
                                                            || (board[j][col] >> 20 & 1) != 0) {
                                                            continue;
                                                        }
                                                        f = true;
                                                        board[j][col] = board[j][col]
                                                            | 0x400000;
                                                    }

                                                    if (f) {
                                                        if (dirtyFlags[0]) {
                                                            engine.play(10);
                                                        }
                                                        gridHeight &= 0xffff00ff;
                                                        gridHeight |= 0x1400;
                                                        gridHeight |= 0x100000;
                                                        // This break leaves the switch with the effect still
                                                        // held. Both failure paths below clear gridHeight
                                                        // instead.
                                                        break;
                                                    }
                                                    success = false;
                                                    gridHeight = 0;
                                                    break;
                                                }
                                                success = false;
                                                gridHeight = 0;
                                                break;

                                            case 11:
                                                // Effect 11 reads the colour in the low 16 bits of
                                                // the cell directly below and sets bit 23 on every
                                                // board cell of that colour that lacks bit 22. It
                                                // fails when there is no cell below.
                                                if (row + 1 < 8
                                                    && board[row + 1][col] != 0) {
                                                    boolean f = false;
                                                    int color = board[row + 1][col] & 0xffff;
                                                    for (int m = 0; m < 8; m++) {
                                                        for (int n = 0; n < 8; n++) {
                                                            if ((board[m][n] & 0xffff) != color) {
                                                                continue;
                                                            }
                                                            if ((board[m][n] >> 22 & 1) == 0) {
                                                                board[m][n] |= 0x800000;
                                                            }
                                                            f = true;
                                                        }

                                                    }

                                                    if (f) {
                                                        if (dirtyFlags[0]) {
                                                            engine.play(13);
                                                        }
                                                        spawnSprites(3);
                                                    } else {
                                                        success = false;
                                                    }
                                                } else {
                                                    success = false;
                                                }
                                                gridHeight = 0;
                                                break;

                                            case 12:
                                                // Effect 12 sets bit 22 on each settled cell of the
                                                // row below that lacks bits 21, 23 and 20, and holds
                                                // the effect with a count of 20 when any cell
                                                // qualifies.
                                                if (row + 1 < 8) {
                                                    boolean f = false;
                                                    for (int j = 0; j < 8; j++) {
                                                        if (board[row + 1][j] != 0
                                                            && (board[row + 1][j] >> 21 & 1) == 0
                                                            && (board[row + 1][j] >> 23 & 1) == 0
                                                            && (board[row + 1][j] >> 20 & 1) == 0) {
                                                            f = true;
                                                            board[row + 1][j] = board[row + 1][j]
                                                                | 0x400000;
                                                        }
                                                    }

                                                    if (f) {
                                                        if (dirtyFlags[0]) {
                                                            engine.play(10);
                                                        }
                                                        gridHeight &= 0xffff00ff;
                                                        gridHeight |= 0x1400;
                                                        gridHeight |= 0x100000;
                                                        break;
                                                    }
                                                    success = false;
                                                    gridHeight = 0;
                                                    break;
                                                }
                                                success = false;
                                                gridHeight = 0;
                                                break;

                                            case 13:
                                                // Effect 13 sets bit 23 on every occupied cell of
                                                // the board that lacks bit 22, and fails only when
                                                // no such cell exists.
                                                boolean f = false;
                                                for (int j = 7; j >= 0; j--) {
                                                    for (int m = 0; m < 8; m++) {
                                                        if (board[j][m] == 0 || (board[j][m] >> 22 & 1) != 0) {
                                                            continue;
                                                        }
                                                        if ((board[j][m] >> 22 & 1) == 0) {
                                                            board[j][m] = board[j][m] | 0x800000;
                                                        }
                                                        f = true;
                                                    }

                                                }

                                                if (f) {
                                                    if (dirtyFlags[0]) {
                                                        engine.play(12);
                                                    }
                                                    spawnSprites(3);
                                                } else {
                                                    success = false;
                                                }
                                                gridHeight = 0;
                                                break;
                                        }
                                        // Every accepted special cell is removed from the board,
                                        // and a failed effect also plays sound 14 and spawns
                                        // sprite 8.
                                        board[row][col] = 0;
                                        if (!success) {
                                            if (dirtyFlags[0]) {
                                                engine.play(14);
                                            }
                                            if ((board[row][col] >> 22 & 1) == 0) {
                                                board[row][col] = board[row][col] | 0x800000;
                                            }
                                            spawnSprites(8);
                                        }
                                    }
                                } else if (!animating) {
                                    // Once the last card is done, every landed cell is checked
                                    // with findPattern, and a result of -1 means no match. On a
                                    // match the pattern animation starts and the award is recorded
                                    // for the score count-up.
                                    if (done[cards.length - 1]) {
                                        int start = findPattern(row, col);
                                        if (start > -1) {
                                            animating = true;
                                            // Example: with frameDelay 20, 3 cards and level 0,
                                            // the award is 20 * 3 * 1 = 60. Because frameDelay is
                                            // 20, it is doubled unless effect 1 or 2 is held,
                                            // adding 120 to score and to lines.
                                            levelBonus = frameDelay
                                                * cards.length
                                                * (level + 1);
                                            // scoreBase keeps the score from before the award, and
                                            // lines holds the amount still to be counted up on
                                            // screen 212.
                                            scoreBase = score;
                                            lines = levelBonus;
                                            score += levelBonus;
                                            comboBonus = false;
                                            if ((frameDelay == 20 || frameDelay == 40)
                                                && (gridHeight & 0x7f) != 1
                                                && (gridHeight & 0x7f) != 2) {
                                                score += levelBonus;
                                                lines += levelBonus;
                                                comboBonus = true;
                                            }
                                            baseX = 104;
                                            baseY = 126;
                                            spawnSprites(12);
                                            comboCount = 2;
                                            currentPiece = 2;
                                            frame = 0;
                                            // cursorCol may sit at -1 or 8 while sweeping, so it
                                            // is pulled back into 0..7 before the cursor stops.
                                            if (cursorCol >= 8) {
                                                cursorCol = 7;
                                            } else if (cursorCol < 0) {
                                                cursorCol = 0;
                                            }
                                            // Orientation 1 marks the matched cards along the
                                            // landing row starting at column start; otherwise they
                                            // are marked down the landing column starting at row
                                            // start.
                                            if (orientation == 1) {
                                                for (int j = start; j < start
                                                    + cards.length; j++) {
                                                    if ((board[row][j] >> 22 & 1) == 0) {
                                                        board[row][j] |= 0x800000;
                                                    }
                                                }

                                            } else {
                                                for (int j = start; j < start
                                                    + cards.length; j++) {
                                                    if ((board[j][col] >> 22 & 1) == 0) {
                                                        board[j][col] |= 0x800000;
                                                    }
                                                }

                                            }
                                            spawnSprites(9);
                                            spawnSprites(4);
                                            if (dirtyFlags[0]) {
                                                engine.play(5);
                                            }
                                        }
                                    }
                                    // Runs are checked only when no pattern animation is in
                                    // progress, which includes the case where one started on this
                                    // same cell.
                                    if (!animating) {
                                        int pos = findRunStart(row, col);
                                        if (pos > -1) {
                                            baseX = pos;
                                            baseY = row;
                                            // The bounding box starts as the run's first cell,
                                            // with maxCol one past it, and cellCount starts at
                                            // zero, so floodFill has fresh values to update for
                                            // this run's colour.
                                            maxCol = pos + 1;
                                            maxRow = row;
                                            cellCount = 0;
                                            comboBonus = false;
                                            floodFill(row, pos, board[row][pos] & 0xffff);
                                            // Averages the box edges in 16.16 fixed point and
                                            // scales by 18. For example, baseX 2 and maxCol 5 give
                                            // 3.5 * 18 = 63, which becomes 72 after the added 9.
                                            baseX = (baseX + maxCol << 16) / 2 * 18 >> 16;
                                            baseX += 9;
                                            baseY = (baseY + maxRow << 16) / 2 * 18 >> 16;
                                            spawnSprites(6);
                                            spawnSprites(0);
                                            // Example: frameDelay 20, 5 cells and level 0 award 20
                                            // * 5 * 1 / 10 = 10, doubled to 20 unless effect 1 or
                                            // 2 is held.
                                            levelBonus = ((frameDelay * cellCount * (level + 1)) / 10);
                                            score += levelBonus;
                                            if ((frameDelay == 20 || frameDelay == 40)
                                                && (gridHeight & 0x7f) != 1
                                                && (gridHeight & 0x7f) != 2) {
                                                score += levelBonus;
                                                comboBonus = true;
                                            }
                                            spawnSprites(12);
                                            // Clearing a run resets the multiplier and background
                                            // colour, and ends effects 1, 2 and 6, since they act
                                            // only on the next clear.
                                            frameDelay = 20;
                                            backgroundColor = 0x5a57ff;
                                            if ((gridHeight & 0x7f) == 2
                                                || (gridHeight & 0x7f) == 1) {
                                                gridHeight = 0;
                                            } else if ((gridHeight & 0x7f) == 6) {
                                                gridHeight = 0;
                                            }
                                            // mark the first unfinished card as done
                                            for (int i = 0; i < cards.length; i++) {
                                                // Cards are marked in order, so done[cards.length -
                                                // 1] becomes true only after every card is done.
                                                // Setting i to cards.length stops the loop after
                                                // marking one card.
                                                if (done[i]) {
                                                    continue;
                                                }
                                                done[i] = true;
                                                if (i == cards.length - 1) {
                                                    // When the last card is marked, bit 21 is set on
                                                    // every occupied cell. Each one then has its landing
                                                    // re-checked, which gives findPattern a chance to
                                                    // run on the whole board.
                                                    for (int j = 7; j >= 0; j--) {
                                                        for (int m = 7; m >= 0; m--) {
                                                            if (board[j][m] != 0) {
                                                                board[j][m] |= 0x200000;
                                                            }
                                                        }

                                                    }

                                                }
                                                i = cards.length;
                                            }

                                            if (dirtyFlags[0]) {
                                                engine.play(4);
                                            }
                                        }
                                        // With no run and a full top row, the game moves to screen
                                        // 213. return skips the rest of the tick, including sprite
                                        // and enemy updates.
                                        if (pos == -1 && isTopRowFull()) {
                                            switchScreen(213);
                                            return;
                                        }
                                    }
                                }
                            } else {
                                // A countdown that is still positive is decremented in bits 16-19.
                                // A cell set to 2 when it moves waits two ticks and moves again on
                                // the third.
                                int age = (board[row][col]
                                    >> 16 & 0xf) - 1;
                                board[row][col] = board[row][col] & 0xfff0ffff;
                                board[row][col] |= age << 16;
                            }
                            continue;
                        }
                        // A settled cell starts falling when the space below is empty and it lacks
                        // bit 23. board > 0 excludes empty cells and any cell with bit 31 set.
                        if (row < 7 && board[row][col] > 0 && board[row + 1][col] == 0
                            && (board[row][col] >> 23 & 1) == 0) {
                            board[row + 1][col] = board[row][col];
                            board[row][col] = 0;
                            board[row + 1][col] = board[row + 1][col] & 0xfff0ffff;
                            board[row + 1][col] |= 0x20000;
                            board[row + 1][col] |= 0x200000;
                        }
                    }

                }

                // While the cursor is stopped, boardFlags rows 0 and 1 at the clamped cursor
                // column are counted down with the same bit 21 and bits 16-19 scheme. When a
                // countdown ends, the sweep resumes.
                if (currentPiece == 0 || currentPiece == 2) {
                    firstRun = true;
                    byte col = cursorCol;
                    if (col >= 8) {
                        col = 7;
                    } else if (col < 0) {
                        col = 0;
                    }
                    for (byte row = 0; row < 2; row++) {
                        if ((boardFlags[row][col] >> 21 & 1) == 1) {
                            if ((boardFlags[row][col] >> 16 & 0xf) == 0) {
                                boardFlags[row][col] &= 0xffdfffff;
                                if (row != 1) {
                                    // The sweep resumes in the direction stored in comboCount.
                                    currentPiece = comboCount;
                                    blinking = false;
                                } else if ((gridHeight & 0x7f) == 8) {
                                    if (gridHeight >> 28 == 0) {
                                        currentPiece = 0;
                                        blinking = true;
                                        gridHeight = gridHeight & 0xfffffff;
                                        gridHeight |= 0x10000000;
                                        if (!fillCell(cursorCol)) {
                                            switchScreen(213);
                                        }
                                    } else {
                                        if ((gridHeight >> 8 & 0xff) == 0) {
                                            gridHeight = 0;
                                        } else {
                                            gridHeight = gridHeight & 0xfffffff;
                                            gridHeight |= 0;
                                        }
                                        currentPiece = comboCount;
                                        blinking = false;
                                    }
                                } else {
                                    currentPiece = comboCount;
                                    blinking = false;
                                }
                            } else {
                                int age = (boardFlags[row][col] >> 16 & 0xf) - 1;
                                boardFlags[row][col] = boardFlags[row][col] & 0xfff0ffff;
                                boardFlags[row][col] |= age << 16;
                                // The countdown is mirrored into bits 16-19 of currentTile.
                                currentTile = currentTile & 0xfff0ffff;
                                currentTile |= age << 16;
                            }
                        }
                    }

                }
                // An ambient sprite appears only on a tick where frame is 0, the board is
                // unchanged, and randomRange returns a value below 1. Its kind is chosen from the
                // parity of levelScore and dropColumn.
                if (!boardChanged && frame == 0 && randomRange(0, 100) < 1) {
                    if (levelScore % 2 == 0) {
                        spawnSprites(11);
                    } else if (dropColumn % 2 == 0) {
                        spawnSprites(1);
                    } else {
                        spawnSprites(2);
                    }
                }
                updateSprites();
                advanceEnemies();
                // The pattern animation ends once no cell is moving and the board is unchanged,
                // and play then moves to screen 212 for the score count-up.
                if (animating && !anyActive && !boardChanged) {
                    animating = false;
                    flashing = false;
                    switchScreen(212);
                    break;
                }
                // Input is ignored while the pattern animation runs.
                if (!animating) {
                    processKey();
                }
                break;

            case 213:
                navigating = false;
                frame++;
                // Screen 213 animates over frameTable[4], the 12-entry row not reached by
                // currentPiece + 1.
                if (frame > frameTable[4].length - 1) {
                    frame = 0;
                }
                processKey();
                break;

            case 214:
                navigating = false;
                processKey();
                break;
        }

    }

    /**
     * Starts at -1; awards are multiplied by level + 1, so level 0 gives a factor of 1.
     */
    public static int level = -1;
    public static int score;
    /**
     * The most recent award, before any doubling is added to score.
     */
    public static int levelBonus;
    /**
     * True when the most recent award was doubled for a frameDelay of 20 or 40.
     */
    public static boolean comboBonus;
    /**
     * The score shown during the count-up on screen 212, moved one unit per tick by lines.
     */
    public static int scoreBase;
    /**
     * Amount still to be counted into scoreBase. It can be negative, in which case scoreBase
     * counts down.
     */
    public static int lines;

    /**
     * Bits 16-19 mirror the boardFlags countdown while the cursor is stopped.
     */
    public static int currentTile;

    /**
     * Cleared 21 ticks after being shown, using direction as the counter.
     */
    public static String messages[];
    public static byte direction;

    public static int levelScore;
    /**
     * done runs parallel to cards, and cards.length also sets the pattern length and the match
     * award.
     */
    public static int cards[];
    public static boolean done[];

    /**
     * Packs the held effect: type in the low 7 bits, a count in bits 8-15, bit 20, and a phase in
     * bits 28-31. Zero means no effect is held.
     */
    public static int gridHeight;
    /**
     * 1 checks patterns along a row; any other value checks down a column and moves the origin
     * vertically on screen 207.
     */
    public static byte orientation;
    public static int originX;
    public static int originY;

    /**
     * Score multiplier: 40 after effect 1, halved by effect 2, negated by effect 6, lowered on
     * each drop, and reset to 20 after each run.
     */
    public static int frameDelay = 20;

    /**
     * 0xff0000 is checked before the zero floor on frameDelay, so it must only be set together
     * with a negated frameDelay.
     */
    public static int backgroundColor = 0x5a57ff;
    public static boolean classicMode;

    /**
     * True while a completed pattern is animating; it blocks run checks and input and removes
     * landing special cells.
     */
    public static boolean animating;
    public static boolean anyActive; // set while any board cell is moving
    /**
     * flashing and boardFull, with animFrames2, sequence the two phases of the score count-up on
     * screen 212.
     */
    public static boolean flashing;
    public static boolean boardFull;
    public static int animFrames2; // frame counter of screen 212

    public static boolean animating2;
    public static boolean firstRun = true;
    /**
     * Cells indexed [row][col], 8 by 8, with cells moving toward higher rows. Zero means empty,
     * the low 16 bits hold a colour, bits 16-19 a countdown, bit 21 moving, bits 22 and 23
     * markers, and bit 24 a special cell.
     */
    public static int board[][];
    /**
     * Only rows 0 and 1 are read here, at the cursor column, to time a stopped cursor.
     */
    public static int boardFlags[][];
    /**
     * Animation rows indexed by currentPiece + 1 for play, with row 4 used by screen 213.
     */
    public static final byte frameTable[][] = {
        {
            0, 1, 2, 3
        }, {
        4, 5, 6, 7
    }, {
        8, 9, 10, 11
    }, {
        12, 12, 12, 12, 12, 13, 13, 13, 13
    }, {
        15, 15, 15, 15, 15, 15, 15, 15, 14, 14,
        14, 14
    }
    };
    /**
     * Ticks within a sweep step; the cursor moves when it wraps to 0.
     */
    public static byte dropColumn;
    public static byte frame; // index into a row of frameTable[]
    /**
     * -1 or 1 means sweeping in that direction, 0 means stopped for a drop, and 2 means stopped
     * after a pattern match.
     */
    public static byte currentPiece = 1;
    /**
     * Ranges over -1..8 while sweeping and is clamped to 0..7 wherever it indexes the board.
     */
    public static byte cursorCol;
    public static byte comboCount;
    /**
     * Sweep pace: 0 steps every 6 ticks, 1 every 12, and 2 every 3.
     */
    public static byte combo;
    public static boolean blinking;
    /**
     * Index into animFrames, which maps 0..8 onto 0, 1 or 2 in groups of three.
     */
    public static byte difficulty;
    public static final byte animFrames[] = {
        0, 0, 0, 1, 1, 1, 2, 2, 2
    };
    public static boolean boardChanged;
    public static int baseX;
    public static int baseY;
    public static int maxCol;
    public static int maxRow;
    /**
     * Moved into lines one unit per tick before the score count-up.
     */
    public static int bestScore2;
    /**
     * Reset to zero before floodFill and multiplied into the run award.
     */
    public static int cellCount;

    static byte[] buffer;
    public static SoundPlayer engine;
    /**
     * Selects which branch of tick runs.
     */
    public static int stage;
    /**
     * Index 0 gates effect sounds, and index 1 gates restarting engine.nextSoundId.
     */
    public static boolean dirtyFlags[];
    public static boolean navigating;

    static String textTable[][] = null;
    /**
     * Holds 41 byte arrays, all null until assigned.
     */
    public static byte dataChunks[][] = new byte[41][];
    public static boolean flags[];
}
