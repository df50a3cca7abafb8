/*
 * Drives the application's screens, settings and shared game state from static fields, with the
 * MIDlet instance kept only as the command listener and display owner. enterScreen builds or
 * reuses the Displayable for screenId and fills it, while leaveScreen releases that screen's
 * images, writes back its options and remembers list selections, using the two low nibbles of
 * counter to tell forms from lists. handleCommand decodes command codes into navigation, new-game
 * resets, best-score storage and level restarts. Images are loaded on demand from numbered PNG
 * resources as selected by flags, and the raw bytes of some are kept so applyPalette can swap
 * their PLTE chunk and recompute its CRC. fillTiles refills the two incoming board rows with tiles
 * drawn from levelTable according to levelScore.
 */
import com.nokia.mid.ui.DeviceControl;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.Screen;
import javax.microedition.lcdui.StringItem;
import javax.microedition.midlet.MIDlet;

public class SALight extends MIDlet implements CommandListener
{
    static String[][] textTable = null;
    
    protected static int screenId;
    
    /**
     * Raw PNG bytes, indexed like images; loadImages fills only entries 25 to 40, and applyPalette
     * patches these arrays in place.
     */
    public static byte[][] dataChunks = new byte[41][];
    public static Image[] images;
    /**
     * Which of the 41 numbered images should be resident; loadImages drops every image whose flag
     * is false and loads every flagged one that is missing.
     */
    public static boolean[] flags;
    public static boolean imagesLoaded = false;
    
    // loads every flagged image that is still missing and drops the unflagged ones
    public static void loadImages()
    {
        // Once set, later calls do nothing, so a changed flags array only takes effect after
        // imagesLoaded is cleared again.
        if (imagesLoaded)
        {
            return;
        }
        
        // Ends as the highest index that is flagged but not yet loaded, so the second loop can
        // stop there; it stays -1 when nothing needs loading.
        int imgCount = -1;
        
        for (int i = 0; i < 41; i++)
        {
            if (!SALight.flags[i])
            {
                images[i] = null;
                System.gc();
            } else if (images[i] == null)
            {
                imgCount = i;
            }
        }
        
        System.gc();
        int i=0;
        
        if (imgCount >= 0)
        {
            // Walks every index up to imgCount, loaded or not, so loadProgress grows by imgCount +
            // 1; for example, flagged missing images at 3 and 7 give imgCount 7 and eight progress
            // steps.
            for (; i <= imgCount; i++)
            {
                if (SALight.flags[i] && images[i] == null)
                {
                    try
                    {
                        String imgFolder = "/";
                        
                        // Names are two digits wide: index 5 gives "/05.png" and index 12 gives
                        // "/12.png".
                        if (i < 10)
                        {
                            imgFolder += "0";
                        }
                        
                        imgFolder += (i + ".png");
                        
                        images[i] = Image.createImage(imgFolder);
                        
                        // the raw bytes of these images are kept for palette patching
                        if (i >= 25 && i <= 40)
                        {
                            int size = 0;
                            
                            // The resource is read once only to count its bytes, then reopened,
                            // because the stream's length is not known in advance and the buffer
                            // must be sized before the real read.
                            InputStream input = appClass.getResourceAsStream(imgFolder);
                            
                            while (input.read() >= 0)
                            {
                                size++;
                            }
                            
                            input.close();
                            input = appClass.getResourceAsStream(imgFolder);
                            
                            dataChunks[i] = new byte[size];
                            
                            input.read(dataChunks[i], 0, size);
                            input.close();
                        }
                    } catch (Exception e) {}
                }
                
                // Counted even when the resource failed to load, because the catch above swallows
                // the error and leaves images[i] null.
                ++loadProgress;
            }
        }
        
        imagesLoaded = true;
    }
    
    static Class appClass;
    
    static SALight instance;
    
    private static Vector pendingItems;
    private static Vector activeItems;
    
    private static int counter;
    
    private static GameLoopCanvas session;
    
    private static String alertTitle;
    private static String alertText;
    
    private static boolean flag;
    
    public static int stage;
    private static int backScreen;
    /**
     * Persisted options loaded from and saved to flag record 1: entries 0 and 1 are mutually
     * exclusive sound choices, entry 2 turns the backlight on, and entry 3 is always cleared when
     * the options screen is left.
     */
    public static boolean[] dirtyFlags;
    public static SoundPlayer engine;
    
    private static ChoiceGroup optionsGroup;
    private static ChoiceGroup modeGroup;
    
    private static Displayable currentDisplay;
    
    private static List menuList;
    /**
     * Command codes parallel to the entries of menuList, appended in the same order by the list
     * screens 17 and 18.
     */
    private static Vector commands;
    private static Form currentForm;
    
    private static Vector formItems;
    
    /**
     * Set to 1 when a game canvas is created and to 0 on screen 4.
     */
    public static byte pauseDepth = 0;
    
    private static Image backgroundImage;
    private static Image backImage;
    
    public static Random random;
    
    /**
     * Set to 1 by command 36 when the level is ended during stage 212, an animation, or stage 214
     * entered from 212; otherwise 0.
     */
    public static byte extraMode = 0;
    
    public static int level = -1;
    public static int score = 0;
    public static int bestScoreA = 0;
    public static int bestScore = 0;
    public static int gridHeight = 0;
    public static int levelScore = 0;
    /**
     * Copied back into levelScore when command 34 restarts a level.
     */
    public static int movesAtStart = 0;
    public static int frameDelay = 20;
    public static int backgroundColor = 0x5A57FF;
    public static boolean classicMode = false;
    public static boolean gameOver = false;
    public static boolean animating = false;
    
    public static int board[][];
    public static int boardFlags[][];
    public static byte combo = 0;
    public static boolean blinking = false;
    public static boolean navigating = false;
    // {levelScore threshold, tile code: type = code / 3 + 1, color = code % 3 + 1}
    public static final short levelTable[][] =
    {
        {0, 0},
        {    0, 3},
        {   50, 9},
        {  100, 6},
        {  150, 12},
        {  300, 1},
        {  500, 4},
        {  700, 10},
        {  900, 7},
        { 1100, 13},
        { 1300, 2},
        { 2000, 5},
        { 2500, 11},
        { 3000, 8},
        { 4000, 14},
    };
    /**
     * Text ids of the 13 help entry titles; entry i pairs with textKeys[i] and the i-th 18-pixel
     * icon strip of images[1].
     */
    public static final short itemIds[] =
    {
        22, 23, 24, 25, 26, 27, 28,
        29, 30, 31, 32, 33, 34
    };
    public static final short textKeys[] =
    {
        35, 36, 37, 38, 39, 40, 41,
        42, 43, 44, 45, 46, 47
    };
    
    public static int loadProgress = 0;
    
    private static long[] crcTable = new long[256]; //CRC32
    
    private static Form helpForm;
    
    // position of the PNG "PLTE" chunk type, or -1
    public static final int findPaletteChunk(byte[] data)
    {
        // Linear scan from the start; a match needs four bytes, so scanning stops once fewer than
        // four remain and -1 is returned.
        int pos = 0;
        
        while (pos > -1)
        {
            if (pos >= data.length - 4)
            {
                pos = -1;
                continue;
            }
            
            if (data[pos] == 80 && data[pos + 1] == 76 && data[pos + 2] == 84 && data[pos + 3] == 69)
            {
                break;
            }
            
            pos++;
        }
        
        return pos;
    }
    
    // replaces the palette of a stored PNG and recomputes the chunk CRC
    public static final byte[] applyPalette(int palette, int index)
    {
        int pos = findPaletteChunk(dataChunks[index]);
        
        // A -1 from findPaletteChunk leaves the data unchanged and the stored array is returned as
        // is.
        if (pos > 0)
        {
            byte[] lengthBytes = new byte[4];
            // The four bytes just before the chunk type are the big-endian data length of the
            // chunk.
            System.arraycopy(dataChunks[index], pos - 4, lengthBytes, 0, 4);
            
            // chunk data length plus the 4 bytes of the chunk type
            int length = ((lengthBytes[0] + 256) % 256 << 24 | (lengthBytes[1] + 256) % 256 << 16
                    | (lengthBytes[2] + 256) % 256 << 8 | (lengthBytes[3] + 256) % 256) + 4;
            
            byte[] chunk = new byte[length];
            System.arraycopy(dataChunks[index], pos, chunk, 0, length);
            
            // Images 34 to 40 take their palettes from a second set of tables, so one palette
            // number maps to two different byte tables.
            boolean small = index >= 34 && index <= 40;
            byte[] source;
            
            switch (palette)
            {
                case 0:
                    source = small ? spawnTable : triggerTable;
                    break;
                case 1:
                    source = small ? waveTable : speedTable;
                    break;
                case 2:
                    source = small ? damageTable : rewardTable;
                    break;
                case 3:
                    source = small ? dropTable : colorTable;
                    break;
                case 4:
                    source = small ? pathTable : angleTable;
                    break;
                default:
                    source = small ? waveTable : speedTable;
                    break;
            }
            
            // Index 0 to 3 is the chunk type and stays as is; only the palette data is replaced,
            // so the chosen table must hold at least length - 4 bytes.
            for (int k = 4; k < length; k++)
            {
                chunk[k] = source[k - 4];
            }
            
            // The CRC runs over type plus data, as PNG requires, starting from all ones and
            // inverted at the end; longToBytes writes big-endian, so bytes 4 to 7 hold the low 32
            // bits.
            byte[] crc = longToBytes(updateCrc(chunk, length, 0xFFFFFFFFL) ^ 0xFFFFFFFFL, new byte[8]);
            
            // The CRC field sits right after the chunk data, at pos + length; with length 52 it
            // fills pos + 52 to pos + 55.
            dataChunks[index][pos + length + 0] = crc[4];
            dataChunks[index][pos + length + 1] = crc[5];
            dataChunks[index][pos + length + 2] = crc[6];
            dataChunks[index][pos + length + 3] = crc[7];
            
            System.arraycopy(chunk, 0, dataChunks[index], pos, length);
            System.gc();
        }
        
        return dataChunks[index];
    }
    
    public static long updateCrc(byte[] data, int length, long crc)
    {
        if (length <= 0)
        {
            return crc;
        }
        
        int pos = 0;
        
        // Table-driven CRC-32 step: the low byte of crc XOR the next data byte selects a table
        // entry, which is XORed into crc shifted right by 8.
        while (length-- != 0)
        {
            crc = (crc >> 8 & 0xFFFFFFL) ^ crcTable[((int) crc ^ data[pos++]) & 0xFF];
        }
        
        return crc;
    }
    
    // big-endian
    public static byte[] longToBytes(long value, byte[] out)
    {
        // Fills from the last index backwards so the lowest byte of value lands in out[7]; out
        // must hold at least 8 bytes.
        for (int k = 7; k >= 0; k--)
        {
            out[k] = (byte) (int) value;
            value >>>= 8;
        }
        
        return out;
    }
    
    public static final int randomRange(int low, int high)
    {
        int delta;
        
        if (high < low)
        {
            delta = Math.abs(low - high + 1);
        } else delta = Math.abs(high - low + 1);

        // For low <= high the result is inclusive at both ends: randomRange(1, 13) has delta 13
        // and yields 1 to 13, and randomRange(0, 7) yields a column 0 to 7.
        return delta == 0? 0: low + Math.abs(random.nextInt()) % delta;
    }
    
    private static void buildHelpForm()
    {    
        helpForm = new Form(getString(57));
        
        // images[1] must already be loaded; it is read as a vertical strip of 18 by 18 icons, one
        // per help entry.
        Image image = images[1];
        
        final int imgSize = 18;
        Image buffImg = Image.createImage(imgSize, imgSize);
        
        for (int i = 0; i < 13; ++i)
        {
            // Drawing the strip shifted up by i * 18 into the small mutable buffer places icon i
            // at its origin; createImage then takes an immutable copy the form can keep while the
            // buffer is reused.
            buffImg.getGraphics().drawImage(image, 0, -(i * imgSize), Graphics.TOP | Graphics.LEFT);
            Image icon = Image.createImage(buffImg);
            
            if (icon != null)
            {
                helpForm.append(new ImageItem(null, icon,
                        ImageItem.LAYOUT_LEFT | ImageItem.LAYOUT_NEWLINE_BEFORE | ImageItem.LAYOUT_NEWLINE_AFTER, null));
            }

            // Each entry is its icon on its own line, then the title text and the description text
            // from the paired id tables.
            helpForm.append(new StringBuffer().append(getString(itemIds[i])).append(" \n").append(getString(textKeys[i])).append(" \n\n\n").toString());
        }
        
        helpForm.addCommand(new Command(getString(4), Command.BACK, 33));
        helpForm.setCommandListener(instance);
    }
    
    public SALight()
    {
            System.out.println("Compiled on 21-03-2006");
            
            // The default language is set first so strings are available even when the locale
            // property is missing or matches nothing.
            setLanguage(defaultLanguage());
            
            String locale = System.getProperty("microedition.locale");
            
            if (locale != null)
            {
                // Upper-cased so the lookup in findLanguage sees one letter case; a missing
                // property passes null.
                locale = locale.toUpperCase();
            }
            
            setLanguage(findLanguage(locale));
            
            screenId = -1;
            stage = 200;
            
            activeItems = new Vector();
            pendingItems = new Vector();
            
            appClass = getClass();
            instance = this;
            
            dirtyFlags = loadFlags(1, 4);
            
            // Sound options 0 and 1 are exclusive, as the options screen writes them, so a record
            // holding both keeps only option 1.
            if (dirtyFlags[0] && dirtyFlags[1])
            {
                dirtyFlags[0] = false;
            }
            
            if (dirtyFlags[2])
            {
                if (dirtyFlags[2])
                {
                    try
                    {
                        // Level 100 keeps the backlight on and level 0 returns it to normal;
                        // exceptions are ignored so devices without this API still start.
                        DeviceControl.setLights(0, 100);
                    } catch (Exception e) {}
                }
            } else
            {
                try
                {
                    DeviceControl.setLights(0, 0);
                } catch (Exception e) {}
            }
            
            engine = new SoundPlayer();
    }
    
    private static void enterScreen()
    {
        Object new_s = null;
        Thread t1 = null;
        
        if (flag)
        {
                // The thread is only started at the end, after the new canvas has been made
                // current, so its work runs with the screen already shown.
                t1 = new InitThread();

                screenId = 14;
                pauseDepth = 1;
                session = (GameLoopCanvas) buildScreen(screenId);
                new_s = session;
                session.startLoop(true, true);
        }
        else
        {
            // Screen 11 is not built here; its case below reuses the running session or creates
            // one.
            if (screenId != 11)
            {
                switch (screenId)
                {
                    case 24:
                    {
                        // The help form is built once by buildHelpForm and reused instead of being
                        // rebuilt on every visit.
                        new_s = helpForm;
                        break;
                    }
                    
                    default:
                    {
                        new_s = buildScreen(screenId);
                    }
                }
            }
        }
        
        switch (screenId)
        {
            case 1:
                try { backgroundImage = Image.createImage("/hg.png"); }
                catch (Exception e) {}
                
                GameLoopCanvas sc;
                sc = (GameLoopCanvas) new_s;
                sc.startLoop(true, true);
                
                break;
            
            case 2:
                try { backImage = Image.createImage("/splash.png"); }
                catch (Exception e) {}
                
                // Sound plays when either sound option is on.
                if (dirtyFlags[0] || dirtyFlags[1])
                {
                    engine.play(0);
                }
                
                sc = (GameLoopCanvas) new_s;
                sc.startLoop(true, true);
                
                break;
                
            case 4:
                pauseDepth = 0;
                
                score = 0;
                levelScore = 0;
                
                backScreen = 200;
                
                if (activeItems != null)
                    activeItems.removeAllElements();
                
                break;
            
            case 5:
                currentForm = null;
                System.gc();
                currentForm = (Form) new_s;
                
                // Shows both stored best scores, bestScoreA for the classic mode and bestScore for
                // the other mode, each under its own label.
                String info = new StringBuffer().append(" ").append(getString(104)).append(":\n  ").append(bestScoreA)
                		.append("\n\n ").append(getString(2)).append(":\n  ").append(bestScore).toString();
                
                currentForm.append(info);
                
                break;
                
            case 6:
                int idx = 0;
                String[] strings = new String[3];
                strings[idx++] = getString(100);
                strings[idx++] = getString(5);
                strings[idx++] = getString(102);
                optionsGroup = new ChoiceGroup(getString(101), Choice.EXCLUSIVE,
                        strings, null);
                
                // Maps the two exclusive sound flags onto the three choices: flag 0 selects the
                // first, flag 1 the second, neither the third.
                if (dirtyFlags[0])
                {
                    optionsGroup.setSelectedIndex(0, true);
                } else if (dirtyFlags[1])
                {
                    optionsGroup.setSelectedIndex(1, true);
                } else {
                    optionsGroup.setSelectedIndex(2, true);
                }
                
                currentForm.append(optionsGroup);
                
                idx = 0;
                strings = new String[1];
                strings[idx] =  getString(82);
                modeGroup = new ChoiceGroup(getString(86),
                        Choice.MULTIPLE, strings, null);
                
                // Both flags 2 and 3 tick the single multiple choice, but leaveScreen writes it
                // back only to flag 2.
                if (dirtyFlags[2])
        		{
        			modeGroup.setSelectedIndex(0, true);
        		}
                
                if (dirtyFlags[3])
        		{
        			modeGroup.setSelectedIndex(0, true);
        		}
                
                currentForm.append(modeGroup);
                
                break;
                
            case 8:
                StringItem content = new StringItem(null, new StringBuffer().append("(c) 2006,\n").append(getString(177)).append("\n").append(getString(1)).append("\n").append(((MIDlet) instance).getAppProperty("MIDlet-Version")).toString());
                // Replaces item 0 rather than appending, so the form must already hold at least
                // one item.
                currentForm.set(0, content);
                
                break;
                
            case 11:
                if (session != null)
                {
                    // An existing session is reused as it stands and only asked to repaint, which
                    // keeps a paused game intact.
                    session.needsRepaint = true;
                } else
                {
                    pauseDepth = 1;
                    
                    // A new session is built only when none exists, for example after command 34
                    // discarded the old one.
                    session = (GameLoopCanvas) buildScreen(screenId);
                    session.startLoop(true, true);
                    
                    navigating = true;
                    
                    // The first stage switch depends on the game mode, and stage 203 always
                    // follows it.
                    if (classicMode)
                    {
                        switchScreen(201);
                    } else
                    {
                        switchScreen(202);
                    }
                    
                    switchScreen(203);
                }
                
                new_s = session;
                
                if (dirtyFlags[1])
                {
                    // Music starts only once per visit: playing guards against restarting, and
                    // stage 214 gets no music.
                    if (!engine.playing && stage != 214)
                    {
                        engine.playing = true;
                        engine.mediaTime = 0;
                        
                        // Picks sound 1 or 2 at random; leaveScreen stops exactly these two.
                        engine.nextSoundId = randomRange(1, 2);
                        
                        engine.play(engine.nextSoundId);
                    }
                }

                break;
                
            case 17:
                // When store 1 exists the list offers two entries, codes 10 and 12; otherwise a
                // single entry with code 11; commands keeps these codes in list order.
                if (storeExists(1))
                {
                    menuList.append(getString(15), null);
                    commands.addElement(new Integer(10));

                    menuList.append(getString(83), null);
                    commands.addElement(new Integer(12));
                } else
                {
                    menuList.append(getString(83), null);
                    commands.addElement(new Integer(11));
                }
                
                break;
                
            case 18:
                // Same pattern as screen 17 for the second mode: codes 15 and 17 when store 2
                // exists, else 16.
                if (storeExists(2))
                {
                    menuList.append(getString(15), null);
                    commands.addElement(new Integer(15));

                    menuList.append(getString(83), null);
                    commands.addElement(new Integer(17));
                } else
                {
                    menuList.append(getString(83), null);
                    commands.addElement(new Integer(16));
                }
                
                break;
                
            case 25:
                String about = new StringBuffer().append(getString(61)).append(", ").append(getString(71)).append(":\n").append(getString(89)).append("\n\n").append(getString(66)).append(": ").append(getString(88)).append("\n\n").append(getString(80)).append(": ").append(getString(96)).toString();
                currentForm.append(about);
                break;
        }
        
        if (new_s != null)
        {
            if (new_s instanceof List)
            {
                // Bits 4 to 7 of counter equal to 1 mark a list whose selection is remembered; the
                // saved index is clamped, so a stored 5 on a three-entry list selects index 2.
                if ((counter >> 4 & 0x0F) == 1)
                {
                    if (((List) new_s).size() > 0)
                    {
                        int index = getState(screenId);
                        
                        if (index >= ((List) new_s).size())
                        {
                            index = ((List) new_s).size() - 1;
                        }
                        
                        try
                        {
                            ((List) new_s).setSelectedIndex(index, true);
                        } catch (Exception e) {}
                    }
                }
            }
            
            // With both strings set, the alert is shown first and the new screen becomes current
            // only after it is dismissed.
            if (alertTitle != null && alertText != null)
            {
                Alert dialog = new Alert(alertTitle);
                dialog.setString(alertText);
                dialog.setTimeout(Alert.FOREVER);
                Display.getDisplay(instance).setCurrent(dialog, (Displayable) new_s);
            } else
            {
                Display.getDisplay(instance).setCurrent((Displayable) new_s);
            }
            
            currentDisplay = (Displayable) new_s;
        }
        
        if (t1 != null)
        {
            t1.start();
        }
    }
    
    private static void leaveScreen()
    {
        switch (screenId)
        {
            case 1:
                backgroundImage = null;
                System.gc();
                
                break;
            
            case 2:
                backImage = null;
                System.gc();
                
                break;
            
            case 4:
                loadProgress = 0;
                
                break;

            case 6:
                // Writes the exclusive choice back as two flags: index 0 sets flag 0, index 1 sets
                // flag 1, index 2 clears both.
                int action = optionsGroup.getSelectedIndex();
                
                if (action == 0)
                {
                    dirtyFlags[0] = true;
                    dirtyFlags[1] = false;
                }
                else if (action == 1)
                {
                    dirtyFlags[0] = false;
                    dirtyFlags[1] = true;
                }
                else
                {
                    dirtyFlags[0] = false;
                    dirtyFlags[1] = false;
                }
                
                boolean[] flags = new boolean[1];
                modeGroup.getSelectedFlags(flags);
                
                dirtyFlags[2] = flags[0];
                dirtyFlags[3] = false;
                
                modeGroup = null;
                optionsGroup = null;
                
                // With both sound options off, every playing sound is stopped.
                if (!dirtyFlags[0] && !dirtyFlags[1])
                {
                	engine.stopAll();
                }
                
                if (!dirtyFlags[0] && !dirtyFlags[1])
                {
                	engine.stopAll();
                }
                
                if (dirtyFlags[2])
                {
                    if (dirtyFlags[2])
                    {
                        try
                        {
                            DeviceControl.setLights(0, 100);
                        } catch (Exception e) {}
                    }
                } else
                {
                    try
                    {
                        DeviceControl.setLights(0, 0);
                    } catch (Exception e) {}
                }
                
                // Persisted only after every change above, so the record written holds all four
                // flags together.
                saveFlags(dirtyFlags, 1);
                
                break;
            
            case 11:
                // Only music started by screen 11 is stopped, and playing is cleared so the next
                // visit can restart it.
                if (dirtyFlags[1])
                {
                	engine.stopSound(1);
                	engine.stopSound(2);
                    engine.playing = false;
                }
                
                break;
            
            case 14:
                if (session != null)
                {
                    // Stopping the loop and dropping the reference means a later screen 11 or 14
                    // builds a new session.
                    session.running = false;
                    session.needsRepaint = false;
                    
                    session = null;
                }
                
                break;
        }
        
        // The low nibble of counter tells what the screen was: 1 for a form, whose items are
        // deleted, or 2 for a list, whose selection may be saved.
        switch (counter & 0x0F)
        {
            case 1:
            try
            {
                if (formItems != null)
                {
                    formItems.removeAllElements();
                    formItems.trimToSize();
                }
                
                if (currentForm != null)
                {
                    int i = currentForm.size();
                    for (int j = 0; j < i; j++)
                    {
                        // Always deletes index 0, because each delete shifts the remaining items
                        // down; the loop runs size times to empty the form.
                        currentForm.delete(0);
                    }

                    ((Screen) currentForm).setTitle(null);
                }
                
                formItems = null;
                currentForm = null;
                System.gc();
            }
            catch (Exception ex) {}
            break;
            
            case 2:
            if ((counter >> 4 & 0x0F) == 1)
            {
                try
                {
                    // Saved under the screen id so enterScreen can restore it on the next visit.
                    setState(screenId, menuList.getSelectedIndex());
                }
                catch (Exception e) {}
            }
            menuList = null;
            commands = null;
            break;
        }
    }
    
    public void handleCommand(int c, boolean s)
    {
        // Bit 0x400 means push the current screen and go to the target in the low 10 bits; for
        // example 0x405 pushes screenId and changes to screen 5.
        if ((c & 0x400) != 0)
        {
            pushValue(screenId);
            
            // Going to screen 4 from a screen below 4 uses the flagged change with true instead of
            // a plain change.
            if ((c & 0x3ff) == 4 && screenId < 4)
            {
                changeScreenFlagged(c & 0x3ff, true);
            } else
            {
                changeScreen(c & 0x3ff);
            }
            
            return;
        }
        
        // Bit 0x800 shows the target screen without pushing the current one.
        if ((c & 0x800) != 0)
        {
            showScreen(c & 0x3ff);
            return;
        }
        
        if ((c & 0x3ff) == 6)
        {
            // Going back forgets the saved list selection and clears bits 4 to 7 of counter, so
            // the screen returned to does not restore a list position.
            setState(screenId, 0);
            counter &= 0xffffff0f;
            
            changeScreen(popValue());
            
            return;
        }
        
        switch (c & 0x3ff)
        {
            case 1:
                destroyApp(true);
                break;
                
            case 8:
                // Only a non-zero score is reset and written back, to record 3 for bestScoreA and
                // record 4 for bestScore.
                if (bestScoreA > 0)
                {
                    bestScoreA = 0;

                    byte[] data = new byte[4];

                    // Little-endian layout: 1234 is 0x04D2 and becomes D2 04 00 00.
                    data[0] = (byte) (bestScoreA & 0xff);
                    data[1] = (byte) (bestScoreA >>> 8 & 0xff);
                    data[2] = (byte) (bestScoreA >>> 16 & 0xff);
                    data[3] = (byte) (bestScoreA >>> 24 & 0xff);

                    decodeValue(data, 3);
                }

                if (bestScore > 0)
                {
                    bestScore = 0;

                    byte[] data = new byte[4];

                    data[0] = (byte) (bestScore & 0xff);
                    data[1] = (byte) (bestScore >>> 8 & 0xff);
                    data[2] = (byte) (bestScore >>> 16 & 0xff);
                    data[3] = (byte) (bestScore >>> 24 & 0xff);

                    decodeValue(data, 4);
                }

                changeScreen(5);

                break;
                
            // List entry shown on screen 17 only when store 1 exists; sets gameOver and
            // classicMode before going to screen 11.
            case 10:
                gameOver = true;
                classicMode = true;
                changeScreenFlagged(11, true);
                
                break;
                
            case 11:
                // A new classic game first deletes store 1, then resets score, speed, colour and
                // the whole 8 by 8 board.
                deleteStore(1);
            
                levelScore = 0;
                score = 0;
                
                gameOver = false;
                classicMode = true;
                gridHeight = 0;
                frameDelay = 20;
                
                backgroundColor = 0x5A57FF;
                
                // Clears rows and columns 0 to 7, so board must be at least 8 by 8.
                for (int y = 7; y >= 0; y--)
                {
                    for (int i = 7; i >= 0; i--)
                    {
                        board[y][i] = 0;
                    }
                }
                
                changeScreenFlagged(11, true);
                
                break;
                
            case 12:
            	// Entry 12 goes through screen 19 instead of resetting directly.
            	changeScreen(19);
            	break;
                
            case 15:
                gameOver = true;
                classicMode = false;
                changeScreenFlagged(11, true);
                
                break;
            
            case 16:
                // Same reset as command 11, but deleting store 2 and setting classicMode false.
                deleteStore(2);
            
                levelScore = 0;
                score = 0;
                
                gameOver = false;
                classicMode = false;
                gridHeight = 0;
                frameDelay = 20;
                
                backgroundColor = 0x5A57FF;
                
                for (int y = 7; y >= 0; y--)
                {
                    for (int i = 7; i >= 0; i--)
                    {
                        board[y][i] = 0;
                    }
                }
                
                changeScreenFlagged(11, true);
                
                break;
                
            case 17:
                changeScreen(20);
                
                break;
            
            case 33:
            	counter = 0;
            	changeScreen(7);
            	break;
            
            case 34:
                // Restarts the current level: level is stepped back by one, levelScore goes back
                // to movesAtStart, and speed, colour, combo and blinking are reset.
                score = 0;
                level--;
                gridHeight = 0;
                gameOver = false;
                levelScore = movesAtStart;
                
                frameDelay = 20;
                backgroundColor = 0x5A57FF;
                combo = 0;
                blinking = false;
                
                switchScreen(200);

                // Dropping the session makes enterScreen build a new canvas for screen 11 instead
                // of reusing the old one.
                if (session != null)
                {
                    session.needsRepaint = false;
                    session.running = false;
                    session = null;
                }
                
                changeScreen(11);
                
                break;
                
            case 35:
            	finishLevel();
            	break;
            
            case 36:
            	extraMode = 0;
            
            	// backScreen records where stage 214 was entered from, so 214 entered from 212
            	// counts like 212.
            	if (stage == 212 || animating || (stage == 214 && backScreen == 212))
            	{
            		extraMode = 1;
            	}
            	
            	if (classicMode)
                {
            		// The game is saved to the store of its mode, store 1 for classic and 2
            		// otherwise, before the best score for that mode is compared.
            		saveGame(1);
            		
            		if (score > bestScoreA)
            		{
            			bestScoreA = score;
            			
            			byte[] data = new byte[4];
            				
        				data[0] = (byte) (bestScoreA & 0xff);
        				data[1] = (byte) (bestScoreA >>> 8 & 0xff);
        				data[2] = (byte) (bestScoreA >>> 16 & 0xff);
        				data[3] = (byte) (bestScoreA >>> 24 & 0xff);
        				
        				decodeValue(data, 3);
            		}
                } else
                {
                	saveGame(2);
                	
                	if (score > bestScore)
            		{
            			bestScore = score;
            			
            			byte[] data = new byte[4];
            				
        				data[0] = (byte) (bestScore & 0xff);
        				data[1] = (byte) (bestScore >>> 8 & 0xff);
        				data[2] = (byte) (bestScore >>> 16 & 0xff);
        				data[3] = (byte) (bestScore >>> 24 & 0xff);
        				
        				decodeValue(data, 4);
            		}
                }           	
            	
            	finishLevel();
            	break;
        }
    }
    
    // fills the two incoming rows with random tiles, one of them possibly a bonus piece
    private static void fillTiles()
    {
    	int i = 0;
    	int pp = 0;
    	int value;
    	
    	while (i < levelTable.length && levelScore >= levelTable[i][0]) ++i;
    	
    	// For levelScore 120 rows 0 to 3 pass and row 4 (150) stops the scan, so i becomes 3 and
    	// tiles are drawn from rows 0 to 3.
    	i--;
    	
    	if (level < pieceTable.length)
    	{
    		// Inside the table, a bonus piece appears only when this level's column 6 is non-zero
    		// and differs from the previous level's, so level must be at least 1 here.
    		if (pieceTable[level][6] != 0 &&
    			pieceTable[level - 1][6] != pieceTable[level][6])
    		{
    			pp = pieceTable[level][6];
    		}
    	}
    	else
    	{
    		// Past the end of pieceTable every refill gets a random bonus piece from 1 to 13.
    		pp = randomRange(1, 13);
    	}
    	
    	// Column of row 0 that receives the bonus piece when pp is non-zero.
    	value = randomRange(0, 7);
    	
    	for (int y = 0; y < 2; y++)
    	{
    		for (int x = 0; x < 8; x++)
    		{
    			boardFlags[y][x] = 0;
    			
    			if (y == 0 && pp != 0)
    			{
    				if (x == value)
    				{
    					// A bonus cell keeps pp in the low byte and sets bit 24 to mark it; bits 8
    					// to 15 stay 0 because the cell was cleared just above.
    					boardFlags[y][x] &= ~(0xFF);
    					boardFlags[y][x] |= pp;
    					boardFlags[y][x] |= (1 << 24);
    				} else
    				{
    					// Row r is chosen uniformly from the unlocked rows; code 9 gives type 9 /
    					// 3 + 1 = 4 and colour 9 % 3 + 1 = 1, and code 0 gives type 1, colour 1.
    					int r = randomRange(0, i);
    					
        	        	boardFlags[y][x] &= ~(0xFF);
        	        	boardFlags[y][x] |= levelTable[r][1] / 3 + 1; // type
        	        	boardFlags[y][x] &= ~(0xFF00);
        	        	boardFlags[y][x] |= (levelTable[r][1] % 3 + 1) << 8; // color
    				}
    			} else
    			{
    				// Row 1, and row 0 when there is no bonus piece, always gets ordinary tiles
    				// coded as type in the low byte and colour in bits 8 to 15.
    				int r = randomRange(0, i);
    				
    	        	boardFlags[y][x] &= ~(0xFF);
    	        	boardFlags[y][x] |= levelTable[r][1] / 3 + 1; // type
    	        	boardFlags[y][x] &= ~(0xFF00);
    	        	boardFlags[y][x] |= (levelTable[r][1] % 3 + 1) << 8; // color
    			}
    		}
    	}
    }
}
