/*
 * Runs the front end of a tank game on a FullCanvas: the startup credits and loading step, the
 * title, main, options and pause menus, the briefing and result pages, and the per-frame game
 * loop. paint creates a repeating 100 ms timer on its first call. In play mode each paint advances
 * GameState and draws its layers; otherwise drawScreen draws the page picked by the screen id, but
 * only once slideY has passed mid-screen. keyPressed works as the screen state machine. It changes
 * screen and selected, starts levels through GameState, and reads or writes SaveData records 1 to
 * 3 (best score per rank), 8 (reached level) and 15 (read on resume).
 */
package zalberen;

import com.nokia.mid.ui.FullCanvas;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Main canvas: title screens, menus and the in-game render loop.
class TankCanvas extends FullCanvas {

    /**
     * Refreshed from getWidth and getHeight on every paint, so they stay 0 until the first paint.
     * keyPressed's threshold of width / 2 - 5 is therefore -5 before any frame has been drawn.
     */
    public int width;
    public int height;

    // Selected menu item (1-based)
    public int selected = 1;

    // Current screen id
    public int screen = 12;

    // Set on every screen transition
    byte keyFlag;

    // Slide position; menus react only once it passes mid-screen
    byte slideY;

    byte startOffset;

    // When positive the slide image is drawn behind the menu
    byte transitionFlag;

    // 1 = sound on, 0 = off
    public static int soundOn = 1;

    public static int difficulty = 1;

    // 1 = cadet, 2 = private, 3 = general
    public static int rank = 1;

    // Prompts are shown only while this is above 20
    public static int blinkTimer;

    // 1 when the current game was resumed from the saved level
    int resumed = 0;
    // Counts frames while "Loading..." is shown
    int loadTimer = 0;
    // Game time in tenths of a second
    int elapsedTicks;

    /**
     * Scratch string reused by most of the text-drawing methods; each line is assigned here just
     * before it is drawn.
     */
    String text;
    /**
     * Set to the panel image once loading completes in drawScreen. Nothing else in this class
     * assigns it.
     */
    Image titleImage;

    /**
     * Pixel width of text, used to centre a line. Drawing at width / 2 + textWidth / 2 with a
     * RIGHT anchor puts the right edge half a string past the centre, which centres the string.
     */
    int textWidth;

    // Rising offset of the "get ready!" text
    int readyTimer = 0;

    // 1 once the "get ready!" text is finished
    int readyDone = 0;

    /**
     * Black. Each line of text is drawn once in this colour, 1 pixel right and down, and then
     * again on top in the main colour, which gives a drop shadow.
     */
    int shadowColor = 0;

    /**
     * Dark grey, used only by drawCredits, where it takes the place of shadowColor as the offset
     * copy under each line.
     */
    int headingColor = 0x444444;

    /**
     * Light grey for body text and for the selected menu item; unselected items use whiteColor.
     */
    int highlightColor = 0xDDDDDD;

    int whiteColor = 0xFFFFFF;

    /**
     * Spacing between text rows. The constructor replaces the starting value of 12 with the font
     * height plus 1, and every screen layout is written in multiples of it around height / 2.
     */
    private int lineHeight = 12;

    // Compared with ww_Main.gameMode to tell play from menus
    public int mode;

    /**
     * Small plain system font. paint sets it on the Graphics each frame, and all stringWidth
     * measurements come from it.
     */
    public Font font;

    public ww_Main midlet;

    /**
     * Record store for scores and progress. The constructor opens it; selectForRead or
     * selectForWrite must pick a record before each read or write.
     */
    public SaveData store;

    private Display display;

    /**
     * Created lazily by paint and cancelled by stopRepaint. Null means the next paint will
     * schedule a fresh 100 ms task.
     */
    public Timer repaintTimer;
    private TimerTask repaintTask;

    /**
     * Game model shared with this canvas. It is built with a reference back to this canvas and
     * owns the map, creatures, projectiles, images, input flags, score and level counters.
     */
    public GameState state;

    public SoundPlayer sound;

    /**
     * Level index as it stood before case 11 of keyPressed increments it. This value, and not the
     * incremented one, decides between the next briefing and the result screen.
     */
    int finishedLevel;

    /**
     * Taken from SaveData record 1, the same record saveRank uses for the cadet rank's best score.
     */
    int seed;
    int spareA = 0;
    int spareB = 0;
    int spareC = 0;
    int spareD = 0;

    Random random = new Random();

    /**
     * Builds the model, sound player and store, then restores the saved level and loads the first
     * image and the font. state must exist before record 8 can be read into state.savedLevel, and
     * the font must be set before lineHeight can be measured from it.
     */
    public TankCanvas(ww_Main midlet) {
        this.midlet = midlet;
        this.state = new GameState(this);
        this.sound = new SoundPlayer(this);
        this.store = new SaveData();
        this.display = Display.getDisplay(midlet);
        this.elapsedTicks = 0;
        // The store is opened before any record is selected. Record 1 is selected for both writing
        // and reading, so the next read returns record 1.
        store.open();
        store.selectForWrite(1);
        store.selectForRead(1);

        // The value read from record 1 (the cadet best score) is kept as seed.
        seed = store.read();

        startOffset = -60;

        // Record 8 holds the saved level index
        store.selectForRead(8);
        state.savedLevel = store.read();

        // Record 8 can hold 6 after the last mission is finished (case 11 of keyPressed writes the
        // incremented index). A value above 5 becomes 0 here, so the main menu then offers "resume
        // :1".
        if (state.savedLevel > 5) {
            state.savedLevel = 0;
        }

        // Load legal/title page image
        try {
            // If loading fails, panelImage keeps whatever it held before, and drawLegal and
            // drawSlideImage draw that.
            state.panelImage = Image.createImage("/legal.png");
        } catch (Exception e) {
        }

        // Font.getFont returns a small plain system font. lineHeight is then measured from that
        // font, so every layout scales with the device's font height.
        font = Font.getDefaultFont();
        // This assignment replaces the default font set just above.
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

        // One pixel of spacing is added above the font height. With an 11-pixel font, rows are 12
        // pixels apart.
        lineHeight = font.getHeight() + 1;
    }

    // Stops the repaint timer
    public void stopRepaint() {
        // After cancel the field is set to null, so paint's null check creates and schedules a new
        // Timer on the next frame instead of reusing the cancelled one.
        if (repaintTimer != null) {
            repaintTimer.cancel();
            repaintTimer = null;
        }
    }

    // Leaves play and shows the given menu screen
    void switchScreen(int newScreen) {
        // Writes through the static ww_Main.canvas and not through this. Setting mode to
        // ww_Main.menuMode makes paint use drawScreen and makes keyPressed use the menu switch on
        // the next event.
        ww_Main.canvas.mode = ww_Main.menuMode;
        ww_Main.canvas.screen = newScreen;
    }

    /**
     * Clears the Held flags set by setKeyState. It checks the raw key code first and then the game
     * action from getGameAction, so a key that has both, such as an arrow, gets the same flag
     * cleared twice with no harm.
     */
    protected void keyReleased(int code) {
        int action = getGameAction(code);

        // Only the first flag set for each key in setKeyState is cleared here. The second flag of
        // each pair (key1Pressed, poundPressed and the rest) stays set on release.
        switch (code) {
            // Codes -4 to -1 are the raw arrow codes; they clear the same direction flags that
            // setKeyState sets for them (-4 right, -3 left, -2 down, -1 up).
            case -4:
                state.rightHeld = false;
                break;
            case -3:
                state.leftHeld = false;
                break;
            case -2:
                state.downHeld = false;
                break;
            case -1:
                state.upHeld = false;
                break;
            case KEY_NUM1:
                state.key1Held = false;
                break;
            case KEY_NUM2:
                state.key2Held = false;
                break;
            case KEY_STAR:
                state.starHeld = false;
                break;
            case KEY_NUM0:
                state.key0Held = false;
                break;
            case KEY_POUND:
                state.poundHeld = false;
                break;
            case KEY_NUM3:
                state.key3Held = false;
                break;
            case KEY_NUM4:
                state.key4Held = false;
                break;
            case KEY_NUM5:
                state.key5Held = false;
                break;
            case KEY_NUM6:
                state.key6Held = false;
                break;
            case KEY_NUM7:
                state.key7Held = false;
                break;
            case KEY_NUM8:
                state.key8Held = false;
                break;
            case KEY_NUM9:
                state.key9Held = false;
                break;
        }

        // FIRE clears fireHeld but not firePressed, which setKeyState sets alongside it.
        switch (action) {
            // When getGameAction maps a digit key to a direction, releasing that digit clears the
            // matching direction flag here as well as the digit's own flag above.
            case UP:
                state.upHeld = false;
                break;
            case LEFT:
                state.leftHeld = false;
                break;
            case RIGHT:
                state.rightHeld = false;
                break;
            case DOWN:
                state.downHeld = false;
                break;
            case FIRE:
                state.fireHeld = false;
                break;
        }
    }

    /**
     * Auto-repeat goes through keyPressed. Holding a key therefore keeps stepping the menu cursor,
     * or keeps setting the play flags, for as long as the device repeats it.
     */
    protected void keyRepeated(int code) {
        keyPressed(code);
    }

    // Sets held-key flags during play; the left soft key opens the pause menu
    protected void setKeyState(int code, int action) {
        // Called by keyPressed only in play mode. Each key sets a Held flag, which keyReleased
        // clears, and a Pressed flag, which is only ever set in this class.
        switch (code) {
            // The left soft key leaves play. switchScreen sets the mode to menu and the screen to
            // the pause menu, and the cursor resets to "resume".
            case -6:
                switchScreen(1);
                selected = 1;
                break;
            case -4:
                state.rightHeld = true;
                state.rightPressed = true;
                break;
            case -3:
                state.leftHeld = true;
                state.leftPressed = true;
                break;
            case -2:
                state.downHeld = true;
                state.downPressed = true;
                break;
            case -1:
                state.upHeld = true;
                state.upPressed = true;
                break;
            case KEY_NUM1:
                state.key1Held = true;
                state.key1Pressed = true;
                break;
            case KEY_NUM2:
                state.key2Held = true;
                state.key2Pressed = true;
                break;
            case KEY_STAR:
                state.starHeld = true;
                state.starPressed = true;
                break;
            case KEY_NUM0:
                state.key0Held = true;
                state.key0Pressed = true;
                break;
            case KEY_POUND:
                state.poundHeld = true;
                state.poundPressed = true;
                break;
            case KEY_NUM3:
                state.key3Held = true;
                state.key3Pressed = true;
                break;
            case KEY_NUM4:
                state.key4Held = true;
                state.key4Pressed = true;
                break;
            case KEY_NUM5:
                state.key5Held = true;
                state.key5Pressed = true;
                break;
            case KEY_NUM6:
                state.key6Held = true;
                state.key6Pressed = true;
                break;
            case KEY_NUM7:
                state.key7Held = true;
                state.key7Pressed = true;
                break;
            case KEY_NUM8:
                state.key8Held = true;
                state.key8Pressed = true;
                break;
            case KEY_NUM9:
                state.key9Held = true;
                state.key9Pressed = true;
                break;
        }

        // FIRE is the only game action handled here. Directions come from the raw codes above, so
        // a digit key mapped to UP sets only its own digit flags on press.
        switch (action) {
            case FIRE:
                state.fireHeld = true;
                state.firePressed = true;
                break;
        }
    }

    /**
     * Routes every key. In play mode it only records input flags. In menu mode keys are ignored
     * until slideY passes width / 2 - 5, and then the current screen id decides the transition.
     * Most transitions set keyFlag to 1 and lower slideY by 2 to 120.
     */
    protected void keyPressed(int code) {
        int action = getGameAction(code);
        int i = 0;

        // mode, not screen, separates play from menus. Cases 1 and 5 set screen to
        // ww_Main.playScreen but do not change mode themselves.
        if (mode == ww_Main.gameMode) {
            // Playing state: set held-key flags.
            setKeyState(code, action);
        } else if (slideY > width / 2 - 5) {
            // Screen ids used here: 0 title, 1 pause, 2 final result, 4 main menu, 5 briefing, 8
            // and 15 controls pages, 9 best scores, 11 mission statistics, 12 credits, 13 legal
            // page, 14 options. Any other id ignores keys.
            switch (screen) {
                // Any key on the title page opens the main menu; selected is left as it was.
                case 0:
                    screen = 4;     // main menu

                    keyFlag = 1;
                    slideY -= 5;
                    break;

                case 1:
                    // Pause menu; *, # and the left soft key act as fire
                    if (code == KEY_STAR || code == KEY_POUND
                            || code == -6) {
                        action = FIRE;
                    }

                    // A key whose action is not UP, DOWN or FIRE (after the remap above) does
                    // nothing on this menu.
                    switch (action) {
                        case UP:
                            sound.playSound(9);
                            selected--;

                            // The cursor wraps: UP from item 1 goes to item 2, and DOWN from item
                            // 2 goes back to item 1.
                            if (selected < 1) {
                                selected = 2;  // 2 pause items
                            }
                            break;
                        case DOWN:
                            sound.playSound(9);
                            selected++;

                            if (selected > 2) {
                                selected = 1;
                            }
                            break;
                        case FIRE:
                            sound.playSound(10);

                            switch (selected) {

                                // selected stays 1, so the next pause again opens on "resume".
                                case 1:  // Resume play
                                    keyFlag = 1;
                                    slideY -= 2;
                                    screen = ww_Main.playScreen;
                                    break;

                                // The game is left without saveRank, so quitting from pause
                                // records no score; only the result screen and the briefing path
                                // call saveRank.
                                case 2:  // Quit to main menu
                                    screen = 4;
                                    keyFlag = 1;
                                    slideY -= 5;
                                    selected = 1;
                                    break;
                            }

                            break;
                    }

                    break;

                // Leaving the result screen stores the score if it beats the best one for the
                // current rank, then returns to the main menu without resetting selected.
                case 2:
                    // Game result screen → main menu
                    saveRank();
                    keyFlag = 1;
                    slideY -= 2;
                    screen = 4;
                    break;

                case 4:
                    // Main menu, 5 items
                    if (code == KEY_STAR
                            || code == KEY_POUND || code == -6) {
                        action = FIRE;
                    }

                    // Same UP/DOWN/FIRE handling as the pause menu, over five items. For example,
                    // DOWN from item 5 wraps to item 1, and UP from item 1 wraps to item 5.
                    switch (action) {
                        case UP:
                            sound.playSound(9);
                            selected--;

                            // Wraps to the last of the five items drawn by drawMainMenu.
                            if (selected < 1) {
                                selected = 5;  // 5 menu items
                            }
                            break;
                        case DOWN:
                            sound.playSound(9);
                            selected++;

                            if (selected > 5) {
                                selected = 1;
                            }
                            break;
                        case FIRE:
                            switch (selected) {
                                // A fresh game: level 0, counters reset, game clock zeroed.
                                // resumed = 0 keeps case 5 from reading records 15 and 8.
                                case 1:  // New game → mission brief
                                    sound.playSound(10);
                                    screen = 5;
                                    resumed = 0;
                                    state.levelIndex = 0;
                                    state.resetCounters();
                                    keyFlag = 1;
                                    slideY -= 5;
                                    elapsedTicks = 0;
                                    break;
                                // resumed = 1 tells case 5 to read record 15 before startLevel and
                                // to call loadProgress after it.
                                case 2:  // Resume from the saved level
                                    sound.playSound(10);
                                    screen = 5;
                                    resumed = 1;
                                    // savedLevel is 0..5: the constructor
                                    // clamps larger values to 0.
                                    state.levelIndex = state.savedLevel;
                                    state.resetCounters();
                                    keyFlag = 1;
                                    slideY -= 5;
                                    elapsedTicks = 0;
                                    break;
                                // Opens the options menu with its cursor on the first item.
                                case 3:  // Options/help
                                    sound.playSound(10);
                                    screen = 14;
                                    selected = 1;
                                    keyFlag = 1;
                                    slideY -= 5;
                                    break;
                                // The best-score page reads its numbers from the store each time
                                // it is drawn.
                                case 4:  // Highest scores
                                    sound.playSound(10);
                                    screen = 9;
                                    keyFlag = 1;
                                    slideY -= 5;
                                    break;
                                // destroyApp is called with false. No score or progress is saved
                                // on this path.
                                case 5:  // Exit game
                                    midlet.destroyApp(false);
                                    break;
                            }

                            break;
                    }

                    break;

                // Leaving the briefing. The score is saved first, then the level index is checked:
                // above 5 goes to the final result, otherwise play starts with "get ready!" shown
                // again because readyDone is reset.
                case 5:
                    // Mission brief → start the level
                    state.stage = 1;
                    keyFlag = 1;
                    slideY -= 5;
                    saveRank();

                    // The early return skips the resets of resumed and readyDone at the end of
                    // this case.
                    if (state.levelIndex > 5) {
                        // All missions done
                        saveRank();
                        System.out.println("UpdatedScore");
                        screen = 2;
                        return;
                    }
                    
                    // The start sound plays before startLevel builds the level.
                    screen = ww_Main.playScreen;
                    sound.playSound(1);

                    if (resumed == 1) {
                        // Record 15 is read into savedLevel before startLevel, so startLevel
                        // sees that value.
                        store.selectForRead(15);
                        state.savedLevel = store.read();
                    }

                    // startLevel runs between the two resume steps. It sees record 15's value in
                    // savedLevel, and its levelIndex can then be replaced by loadProgress.
                    state.startLevel();

                    if (resumed == 1) {
                        // loadProgress runs after startLevel and may overwrite state.levelIndex from
                        // record 8. That replacement only happens on the resume path.
                        loadProgress();
                    }

                    // Both flags are cleared so the next briefing starts a plain level and the
                    // ready text runs again from the bottom.
                    resumed = 0;
                    readyDone = 0;
                    break;

                // The controls help is two pages: page one (8) leads to page two (15), and page
                // two returns to the options menu.
                case 8:
                    // Controls help → controls page 2
                    keyFlag = 1;
                    slideY -= 5;
                    screen = 15;
                    break;

                // Any key leaves the best-score page for the main menu, keeping the old cursor
                // position.
                case 9:
                    // Highest scores → main menu
                    keyFlag = 1;
                    slideY -= 5;
                    screen = 4;
                    break;

                // Advances past a finished mission. For example, finishing level 2 goes to the
                // briefing, and levels 3 and savedLevel 3 are stored, so the menu reads "resume
                // :4". Finishing level 5 goes to screen 2 with level 6 stored, and
                // drawMissionResult then shows the completion text.
                case 11:
                    // Mission over → next brief or result screen
                    keyFlag = 1;
                    slideY -= 4;

                    // Captured before the increment below; both branch tests use this value.
                    finishedLevel = state.levelIndex;
                    // Levels 0 to 4 lead to the next briefing; level 5 and above lead to the final
                    // result screen.
                    if (finishedLevel < 5) {
                        screen = 5;
                    } else {
                        screen = 2;
                    }

                    // Advance to the next level and save it
                    state.levelIndex++;
                    // The already incremented level is written to record 8. savedLevel then
                    // follows it, so the main menu's "resume" shows the next mission, 1-based.
                    saveProgress();
                    state.savedLevel = state.levelIndex;
                    // Only true when levelIndex was already above 5 before the increment. In that
                    // case the score is saved here as well as when the result screen is left.
                    if (finishedLevel > 5) {
                        saveRank();
                        System.out.println("UpdatedScore");
                        screen = 2;
                    }
                    break;

                // The credits page does not change screen itself. It starts the loading countdown
                // in drawScreen, which moves to the title page (0) once loading finishes.
                case 12:
                    // Credits — start loading resources
                    loadTimer = 2;
                    keyFlag = 1;
                    // slideY is a byte, so the compound subtraction is narrowed back to byte. This
                    // large drop pushes the slide well below the threshold that gates menu keys
                    // and drawing.
                    slideY -= 120;
                    sound.playSound(6);
                    break;
                // Legal page to credits. This is the one transition that leaves keyFlag and slideY
                // untouched.
                case 13:
                    // Legal screen → credits
                    screen = 12;
                    break;

                case 14:
                    // Options menu: instructions, rank, sound, back
                    if (code == KEY_STAR || code == KEY_POUND
                            || code == -6) {
                        action = FIRE;
                    }

                    // Four items. Only "instructions" and "main menu" leave the screen; rank and
                    // sound change in place and the cursor stays on them.
                    switch (action) {
                        case UP:
                            sound.playSound(9);
                            selected--;

                            if (selected < 1) {
                                selected = 4;  // 4 option items
                            }
                            break;
                        case DOWN:
                            sound.playSound(9);
                            selected++;

                            if (selected > 4) {
                                selected = 1;
                            }
                            break;
                        case FIRE:
                            switch (selected) {
                                case 1:  // Instructions
                                    sound.playSound(10);
                                    screen = 8;
                                    keyFlag = 1;
                                    slideY -= 5;
                                    break;
                                // Cycles cadet, private, general and back to cadet. rank also
                                // picks the record saveRank compares against, so it decides which
                                // best score a finished game updates.
                                case 2:  // Cycle rank
                                    rank++;

                                    if (rank > 3) {
                                        rank = 1;
                                    }

                                    break;
                                // Toggles the static soundOn. No confirmation sound is played for
                                // this item or for rank.
                                case 3:  // Toggle sound
                                    if (soundOn == 0) {
                                        soundOn = 1;
                                    } else {
                                        soundOn = 0;
                                    }

                                    break;
                                // Back to the main menu with the cursor on its first item.
                                case 4:  // Back → main menu
                                    sound.playSound(10);
                                    screen = 4;
                                    selected = 1;
                                    keyFlag = 1;
                                    slideY -= 5;
                                    break;
                            }

                            break;
                    }

                    break;

                // Page two of the controls returns to the options menu, keeping the options cursor
                // where it was.
                case 15:
                    // Controls page 2 → options menu
                    keyFlag = 1;
                    slideY -= 5;
                    screen = 14;
                    break;
            }
        }
}

    /**
     * Drives both the game and the menus. The first call schedules a RepaintTask every 100 ms
     * after a 100 ms delay, so frame rate and game time both depend on this period. The dimensions
     * are then refreshed, and either the game layers or drawScreen are drawn.
     */
    protected void paint(Graphics g) {
        if (repaintTimer == null) {
            repaintTimer = new Timer();
            repaintTask = new RepaintTask(this);
            repaintTimer.schedule(repaintTask, 100, 100); // every 100 ms
        }

        // Screen dimensions cached
        state.viewWidth = getWidth();
        state.viewHeight = getHeight();
        // These copies are what the draw methods and keyPressed's slide threshold use.
        height = getHeight();
        width = getWidth();
        g.setFont(font);

        // In play the frame is drawn in layers: map, creatures, projectiles, overlay tiles (after
        // the creatures, so they cover them), HUD, markers, and finally the ready text on top.
        if (mode == ww_Main.gameMode) {
            // tickCount advances on every play frame, including while the ready text is still
            // rising.
            state.tickCount++;
            // The world only moves once the ready text has finished. During those frames the map
            // and actors are drawn frozen.
            if (readyDone == 1) {
                // Each in-game paint, one every 100 ms, adds 1 to elapsedTicks. drawMissionOver
                // reads 600 ticks as one minute and 10 ticks as one second.
                elapsedTicks++;
                // Creatures are updated before projectiles, and both before any drawing, so each
                // frame shows the positions after this tick's movement.
                state.updateCreatures(g);
                state.updateProjectiles(g);
            }
            state.drawMap(g);
            state.drawCreatures(g);
            state.drawProjectiles(g);
            state.drawOverlayTiles(g);
            state.drawHud(g);
            state.drawMarkers(g);
            // Drawn last so the text sits above every game layer.
            if (readyDone != 1) {
                drawReadyText(g);
            }
        } else {
            // Title and menu screens
            drawScreen(g);
        }
    }

    /**
     * Draws "get ready!" centred, rising 2 pixels per frame from mid-screen. The timer goes 2, 4,
     * …, 32, so the text shows for 16 frames (about 1.6 s at 100 ms) before readyDone lets the
     * game run.
     */
    void drawReadyText(Graphics graphics) {
        // Two increments per call set the rise speed to 2 pixels per frame.
        readyTimer++;
        readyTimer++;
        String s = "get ready!";
        int w = font.stringWidth(s);
        graphics.setColor(shadowColor);
        // The shadow copy is 1 pixel right and down; the white copy is drawn over it.
        graphics.drawString(s, width / 2 + w / 2 + 1,
                height / 2 - readyTimer + 1, Graphics.RIGHT | Graphics.TOP);
        graphics.setColor(whiteColor);
        graphics.drawString(s, width / 2 + w / 2,
                height / 2 - readyTimer, Graphics.RIGHT | Graphics.TOP);
        // Resetting readyTimer lets the next level's ready text start again from mid-screen.
        if (readyTimer > 30) {
            readyDone = 1;
            readyTimer = 0;
        }
    }

    // Stores the score for the current rank if it beats the saved one
    protected void saveRank() {
        // Uses rank (1 to 3) as the record number. The score is written when it beats the stored
        // one or when the stored value is 0. For example, stored 0 and score 0 still writes 0;
        // stored 500 and score 400 writes nothing.
        store.selectForRead(rank);
        int savedScore = store.read();
        // The == 0 test lets the first score for a rank be written even when it is lower than a
        // nonzero value could be.
        if (savedScore < state.score
                || savedScore == 0) {
            store.selectForWrite(rank);
            store.write(state.score, 0);
        }
    }

    // Stores the current level in record 8
    protected void saveProgress() {
        // Called by case 11 after levelIndex has been incremented, so record 8 holds the next
        // level to play (up to 6 after the last mission).
        store.selectForWrite(8);
        store.write(state.levelIndex, 0);
    }

    /**
     * Called only on the resume path, after startLevel. Record 15 gates whether record 8 replaces
     * the level index that startLevel left.
     */
    protected void loadProgress() {
        System.out.println("hello");
        store.selectForRead(15);
        // Record 8 is applied only when record 15 reads above 0 and below 6. Otherwise state.levelIndex
        // is left as startLevel found it.
        if (store.read() > 0 && store.read() < 6) {
            store.selectForRead(8);
            state.levelIndex = store.read();
        }
    }

    /**
     * Draws page one of the controls: a centred heading, then rows with the action name at the
     * left edge and the key at the right edge, from two rows above centre to two rows below.
     */
    void drawControlsHelp(Graphics g) {
        // The heading is centred three rows above mid-screen, matching the heading position of the
        // briefing and statistics pages.
        text = "instructions :";
        textWidth = font.stringWidth(text);
        g.setColor(shadowColor);
        g.drawString(text, width / 2 + textWidth / 2 + 1,
                height / 2 - (lineHeight * 3) + 1, Graphics.RIGHT | Graphics.TOP);
        g.setColor(whiteColor);
        g.drawString(text, width / 2 + textWidth / 2,
                height / 2 - (lineHeight * 3), Graphics.RIGHT | Graphics.TOP);
        text = "Move";
        textWidth = font.stringWidth(text);
        g.setColor(shadowColor);
        // LEFT anchor 5 pixels in from the edge for the action names.
        g.drawString(text, 5, height / 2 - (lineHeight * 2) + 1,
                Graphics.LEFT | Graphics.TOP);
        g.setColor(highlightColor);
        g.drawString(text, 5, height / 2 - (lineHeight * 2),
                Graphics.LEFT | Graphics.TOP);
        text = "1-9";
        textWidth = font.stringWidth(text);
        g.setColor(shadowColor);
        // RIGHT anchor 5 pixels from the right edge, so key labels of any width line up on the
        // right.
        g.drawString(text, width - 5, height / 2 - (lineHeight * 2) + 1,
                Graphics.RIGHT | Graphics.TOP);
        g.setColor(highlightColor);
        g.drawString(text, width - 5, height / 2 - (lineHeight * 2),
                Graphics.RIGHT | Graphics.TOP);
        text = "Turn Left";
        textWidth = font.stringWidth(text);
        g.setColor(shadowColor);
        g.drawString(text, 5, height / 2 - (lineHeight * 1) + 1,
                Graphics.LEFT | Graphics.TOP);
        g.setColor(highlightColor);
        g.drawString(text, 5, height / 2 - (lineHeight * 1),
                Graphics.LEFT | Graphics.TOP);
        text = "4";
        textWidth = font.stringWidth(text);
        g.setColor(shadowColor);
        g.drawString(text, width - 5, height / 2 - (lineHeight * 1) + 1,
                Graphics.RIGHT | Graphics.TOP);
        g.setColor(highlightColor);
        g.drawString(text, width - 5, height / 2 - (lineHeight * 1),
                Graphics.RIGHT | Graphics.TOP);
        text = "Turn Right";
        textWidth = font.stringWidth(text);
        g.setColor(shadowColor);
        g.drawString(text, 5, height / 2 + (lineHeight * 0) + 1,
                Graphics.LEFT | Graphics.TOP);
        g.setColor(highlightColor);
        g.drawString(text, 5, height / 2 + (lineHeight * 0),
                Graphics.LEFT | Graphics.TOP);
        text = "6";
        textWidth = font.stringWidth(text);
        g.setColor(shadowColor);
        g.drawString(text, width - 5, height / 2 + (lineHeight * 0) + 1,
                Graphics.RIGHT | Graphics.TOP);
        g.setColor(highlightColor);
        g.drawString(text, width - 5, height / 2 + (lineHeight * 0),
                Graphics.RIGHT | Graphics.TOP);
        text = "Brake";
        textWidth = font.stringWidth(text);
        g.setColor(shadowColor);
        g.drawString(text, 5, height / 2 + (lineHeight * 1) + 1,
                Graphics.LEFT | Graphics.TOP);
        g.setColor(highlightColor);
        g.drawString(text, 5, height / 2 + (lineHeight * 1),
                Graphics.LEFT | Graphics.TOP);
        text = "8";
        textWidth = font.stringWidth(text);
        g.setColor(shadowColor);
        g.drawString(text, width - 5, height / 2 + (lineHeight * 1) + 1,
                Graphics.RIGHT | Graphics.TOP);
        g.setColor(highlightColor);
        g.drawString(text, width - 5, height / 2 + (lineHeight * 1),
                Graphics.RIGHT | Graphics.TOP);
        text = "Accelerate";
        textWidth = font.stringWidth(text);
        g.setColor(shadowColor);
        g.drawString(text, 5, height / 2 + (lineHeight * 2) + 1,
                Graphics.LEFT | Graphics.TOP);
        g.setColor(highlightColor);
        g.drawString(text, 5, height / 2 + (lineHeight * 2),
                Graphics.LEFT | Graphics.TOP);
        text = "2";
        textWidth = font.stringWidth(text);
        g.setColor(shadowColor);
        g.drawString(text, width - 5, height / 2 + (lineHeight * 2) + 1,
                Graphics.RIGHT | Graphics.TOP);
        g.setColor(highlightColor);
        g.drawString(text, width - 5, height / 2 + (lineHeight * 2),
                Graphics.RIGHT | Graphics.TOP);
    }

    /**
     * Page two of the controls uses the same two-column layout as page one, with three rows
     * starting two rows above centre.
     */
    void drawControlsPageTwo(Graphics g) {
        text = "instructions :";
        textWidth = font.stringWidth(text);
        g.setColor(shadowColor);
        g.drawString(text, width / 2 + textWidth / 2 + 1,
                height / 2 - (lineHeight * 3) + 1, Graphics.RIGHT | Graphics.TOP);
        g.setColor(whiteColor);
        g.drawString(text, width / 2 + textWidth / 2,
                height / 2 - (lineHeight * 3), Graphics.RIGHT | Graphics.TOP);
        text = "Shoot";
        textWidth = font.stringWidth(text);
        g.setColor(shadowColor);
        g.drawString(text, 5, height / 2 - (lineHeight * 2) + 1,
                Graphics.LEFT | Graphics.TOP);
        g.setColor(highlightColor);
        g.drawString(text, 5, height / 2 - (lineHeight * 2),
                Graphics.LEFT | Graphics.TOP);
        text = "fire,*";
        textWidth = font.stringWidth(text);
        g.setColor(shadowColor);
        g.drawString(text, width - 5, height / 2 - (lineHeight * 2) + 1,
                Graphics.RIGHT | Graphics.TOP);
        g.setColor(highlightColor);
        g.drawString(text, width - 5, height / 2 - (lineHeight * 2),
                Graphics.RIGHT | Graphics.TOP);
        text = "Use Vehicle";
        textWidth = font.stringWidth(text);
        g.setColor(shadowColor);
        g.drawString(text, 5, height / 2 - (lineHeight * 1) + 1,
                Graphics.LEFT | Graphics.TOP);
        g.setColor(highlightColor);
        g.drawString(text, 5, height / 2 - (lineHeight * 1),
                Graphics.LEFT | Graphics.TOP);
        text = "0";
        textWidth = font.stringWidth(text);
        g.setColor(shadowColor);
        g.drawString(text, width - 5, height / 2 - (lineHeight * 1) + 1,
                Graphics.RIGHT | Graphics.TOP);
        g.setColor(highlightColor);
        g.drawString(text, width - 5, height / 2 - (lineHeight * 1),
                Graphics.RIGHT | Graphics.TOP);
        text = "Change Player";
        textWidth = font.stringWidth(text);
        g.setColor(shadowColor);
        g.drawString(text, 5, height / 2 + (lineHeight * 0) + 1,
                Graphics.LEFT | Graphics.TOP);
        g.setColor(highlightColor);
        g.drawString(text, 5, height / 2 + (lineHeight * 0),
                Graphics.LEFT | Graphics.TOP);
        text = "#";
        textWidth = font.stringWidth(text);
        g.setColor(shadowColor);
        g.drawString(text, width - 5, height / 2 + (lineHeight * 0) + 1,
                Graphics.RIGHT | Graphics.TOP);
        g.setColor(highlightColor);
        g.drawString(text, width - 5, height / 2 + (lineHeight * 0),
                Graphics.RIGHT | Graphics.TOP);
    }

    /**
     * Four items left-aligned 30 pixels left of centre, from two rows above centre down. The
     * arrow's centre is at height / 2 - 3 rows + selected rows + 4. With 12-pixel rows, item 1
     * puts it 4 pixels below the top of the first item's row.
     */
    void drawOptionsMenu(Graphics g) {
        text = "instructions";
        textWidth = font.stringWidth(text);
        g.setColor(shadowColor);
        // The selected item is drawn 1 pixel lower than the others in highlightColor, with its
        // shadow moved down to match. Unselected items stay in place in white.
        if (selected == 1) {
            g.drawString(text, width / 2 - 30 + 1, height / 2 - (lineHeight * 2) + 1 + 1, Graphics.LEFT | Graphics.TOP);
            g.setColor(highlightColor);
            g.drawString(text, width / 2 - 30, height / 2 - (lineHeight * 2) + 1, Graphics.LEFT | Graphics.TOP);
        } else {
            g.drawString(text, width / 2 - 30 + 1, height / 2 - (lineHeight * 2) + 1, Graphics.LEFT | Graphics.TOP);
            g.setColor(whiteColor);
            g.drawString(text, width / 2 - 30, height / 2 - (lineHeight * 2), Graphics.LEFT | Graphics.TOP);
        }

        // Item 2: Difficulty rank
        String sText;
        // Any rank other than 1 or 2 is shown as "general".
        if (rank == 1) {
            sText = "cadet";
        } else if (rank == 2) {
            sText = "private";
        } else {
            sText = "general";
        }
        text = "rank " + sText;
        textWidth = font.stringWidth(text);
        g.setColor(shadowColor);
        if (selected == 2) {
            g.drawString(text, width / 2 - 30 + 1, height / 2 - (lineHeight * 1) + 1 + 1, Graphics.LEFT | Graphics.TOP);
            g.setColor(highlightColor);
            g.drawString(text, width / 2 - 30, height / 2 - (lineHeight * 1) + 1, Graphics.LEFT | Graphics.TOP);
        } else {
            g.drawString(text, width / 2 - 30 + 1, height / 2 - (lineHeight * 1) + 1, Graphics.LEFT | Graphics.TOP);
            g.setColor(whiteColor);
            g.drawString(text, width / 2 - 30, height / 2 - (lineHeight * 1), Graphics.LEFT | Graphics.TOP);
        }

        // Item 3: Sound toggle
        if (soundOn == 1) {
            // Shows the current value of the static soundOn, which option 3 toggles.
            sText = "on";
        } else {
            sText = "off";
        }

        text = "sound " + sText;
        textWidth = font.stringWidth(text);        g.setColor(shadowColor);
        if (selected == 3) {
            g.drawString(text, width / 2 - 30 + 1, height / 2 - (lineHeight * 0) + 1 + 1, Graphics.LEFT | Graphics.TOP);
            g.setColor(highlightColor);
            g.drawString(text, width / 2 - 30, height / 2 - (lineHeight * 0) + 1, Graphics.LEFT | Graphics.TOP);
        } else {
            g.drawString(text, width / 2 - 30 + 1, height / 2 - (lineHeight * 0) + 1, Graphics.LEFT | Graphics.TOP);
            g.setColor(whiteColor);
            g.drawString(text, width / 2 - 30, height / 2 - (lineHeight * 0), Graphics.LEFT | Graphics.TOP);
        }

        // Item 4: Back to main menu
        text = "main menu";
        textWidth = font.stringWidth(text);        g.setColor(shadowColor);
        if (selected == 4) {
            g.drawString(text, width / 2 - 30 + 1, height / 2 + (lineHeight * 1) + 1 + 1, Graphics.LEFT | Graphics.TOP);
            g.setColor(highlightColor);
            g.drawString(text, width / 2 - 30, height / 2 + (lineHeight * 1) + 1, Graphics.LEFT | Graphics.TOP);
        } else {
            g.drawString(text, width / 2 - 30 + 1, height / 2 + (lineHeight * 1) + 1, Graphics.LEFT | Graphics.TOP);
            g.setColor(whiteColor);
            g.drawString(text, width / 2 - 30, height / 2 + (lineHeight * 1), Graphics.LEFT | Graphics.TOP);
        }

        // Cursor indicator
        g.drawImage(state.arrowRightImage, width / 2 - 38, height / 2 - (lineHeight * 3) + (selected * lineHeight) + 4,
                Graphics.HCENTER | Graphics.VCENTER);
    }

    /**
     * Five items, from three rows above centre to one row below. The arrow uses one more row of
     * offset than the options menu (height / 2 - 4 rows + selected rows + 4), because this list
     * starts a row higher. Selecting item 1 therefore still places the arrow 4 pixels below the
     * top of row 1.
     */
    void drawMainMenu(Graphics g) {
        // Item 1: New game
        text = "new game";
        textWidth = font.stringWidth(text);
        g.setColor(shadowColor);
        // Same selected and unselected drawing as the options menu: the highlighted item is
        // shifted down 1 pixel.
        if (selected == 1) {
            g.drawString(text, width / 2 - 30 + 1, height / 2 - (lineHeight * 3) + 1 + 1, Graphics.LEFT | Graphics.TOP);
            g.setColor(highlightColor);
            g.drawString(text, width / 2 - 30, height / 2 - (lineHeight * 3) + 1, Graphics.LEFT | Graphics.TOP);
        } else {
            g.drawString(text, width / 2 - 30 + 1, height / 2 - (lineHeight * 3) + 1, Graphics.LEFT | Graphics.TOP);
            g.setColor(whiteColor);
            g.drawString(text, width / 2 - 30, height / 2 - (lineHeight * 3), Graphics.LEFT | Graphics.TOP);
        }

        // Item 2: Resume + saved level number
        text = "resume :" + (state.savedLevel + 1);
        // savedLevel is 0-based and is shown plus 1, so a saved level 0 reads "resume :1".
        textWidth = font.stringWidth(text);        g.setColor(shadowColor);
        // The number shown comes from savedLevel, which the constructor sets from record 8 and
        // case 11 updates after each mission.
        if (selected == 2) {
            g.drawString(text, width / 2 - 30 + 1, height / 2 - (lineHeight * 2) + 1 + 1, Graphics.LEFT | Graphics.TOP);
            g.setColor(highlightColor);
            g.drawString(text, width / 2 - 30, height / 2 - (lineHeight * 2) + 1, Graphics.LEFT | Graphics.TOP);
        } else {
            g.drawString(text, width / 2 - 30 + 1, height / 2 - (lineHeight * 2) + 1, Graphics.LEFT | Graphics.TOP);
            g.setColor(whiteColor);
            g.drawString(text, width / 2 - 30, height / 2 - (lineHeight * 2), Graphics.LEFT | Graphics.TOP);
        }

        // Item 3: Options/help
        text = "Options/help";
        textWidth = font.stringWidth(text);        g.setColor(shadowColor);
        if (selected == 3) {
            g.drawString(text, width / 2 - 30 + 1, height / 2 - (lineHeight * 1) + 1 + 1, Graphics.LEFT | Graphics.TOP);
            g.setColor(highlightColor);
            g.drawString(text, width / 2 - 30, height / 2 - (lineHeight * 1) + 1, Graphics.LEFT | Graphics.TOP);
        } else {
            g.drawString(text, width / 2 - 30 + 1, height / 2 - (lineHeight * 1) + 1, Graphics.LEFT | Graphics.TOP);
            g.setColor(whiteColor);
            g.drawString(text, width / 2 - 30, height / 2 - (lineHeight * 1), Graphics.LEFT | Graphics.TOP);
        }

        // Item 4: Top score
        text = "highest score";
        textWidth = font.stringWidth(text);        g.setColor(shadowColor);
        if (selected == 4) {
            g.drawString(text, width / 2 - 30 + 1, height / 2 + (lineHeight * 0) + 1 + 1, Graphics.LEFT | Graphics.TOP);
            g.setColor(highlightColor);
            g.drawString(text, width / 2 - 30, height / 2 + (lineHeight * 0) + 1, Graphics.LEFT | Graphics.TOP);
        } else {
            g.drawString(text, width / 2 - 30 + 1, height / 2 + (lineHeight * 0) + 1, Graphics.LEFT | Graphics.TOP);
            g.setColor(whiteColor);
            g.drawString(text, width / 2 - 30, height / 2 + (lineHeight * 0), Graphics.LEFT | Graphics.TOP);
        }

        // Item 5: Exit game
        text = "exit game";
        textWidth = font.stringWidth(text);        g.setColor(shadowColor);
        if (selected == 5) {
            g.drawString(text, width / 2 - 30 + 1, height / 2 + (lineHeight * 1) + 1 + 1, Graphics.LEFT | Graphics.TOP);
            g.setColor(highlightColor);
            g.drawString(text, width / 2 - 30, height / 2 + (lineHeight * 1) + 1, Graphics.LEFT | Graphics.TOP);
        } else {
            g.drawString(text, width / 2 - 30 + 1, height / 2 + (lineHeight * 1) + 1, Graphics.LEFT | Graphics.TOP);
            g.setColor(whiteColor);
            g.drawString(text, width / 2 - 30, height / 2 + (lineHeight * 1), Graphics.LEFT | Graphics.TOP);
        }

        // Cursor indicator
        g.drawImage(this.state.arrowRightImage, width / 2 - 38, height / 2 - (lineHeight * 4) + (selected * lineHeight) + 4,
                Graphics.HCENTER | Graphics.VCENTER);
    }

    /**
     * Draws a centred heading and five centred lines of story text, chosen by state.levelIndex. An
     * index outside 0 to 5 shows only the heading.
     */
    void drawMissionBrief(Graphics g) {
        text = "  MISSION BRIEF :";
        textWidth = font.stringWidth(text);
        g.setColor(shadowColor);
        // Centred by its right edge at width / 2 + textWidth / 2. The leading spaces in the
        // heading widen it and so shift the visible letters right.
        g.drawString(text, width / 2 + textWidth / 2 + 1,
                height / 2 - (lineHeight * 3) + 1, Graphics.RIGHT | Graphics.TOP);
        g.setColor(whiteColor);
        g.drawString(text, width / 2 + textWidth / 2,
                height / 2 - (lineHeight * 3), Graphics.RIGHT | Graphics.TOP);

        // Brief text for the current level
        switch (state.levelIndex) {
            // Each case draws five rows, from two rows above centre to two rows below, using the
            // same shadowed, centred pattern.
            case 0:
                text = "You were dropped";
                textWidth = font.stringWidth(text);
                g.setColor(shadowColor);
                g.drawString(text, width / 2 + textWidth / 2 + 1,
                        height / 2 - (lineHeight * 2) + 1, Graphics.RIGHT | Graphics.TOP);
                g.setColor(highlightColor);
                g.drawString(text, width / 2 + textWidth / 2,
                        height / 2 - (lineHeight * 2), Graphics.RIGHT | Graphics.TOP);
                text = "3 miles east of the";
                textWidth = font.stringWidth(text);
                g.setColor(shadowColor);
                g.drawString(text, width / 2 + textWidth / 2 + 1,
                        height / 2 - (lineHeight * 1) + 1, Graphics.RIGHT | Graphics.TOP);
                g.setColor(highlightColor);
                g.drawString(text, width / 2 + textWidth / 2,
                        height / 2 - (lineHeight * 1), Graphics.RIGHT | Graphics.TOP);
                text = "base. Find friendly";
                textWidth = font.stringWidth(text);
                g.setColor(shadowColor);
                g.drawString(text, width / 2 + textWidth / 2 + 1,
                        height / 2 + (lineHeight * 0) + 1, Graphics.RIGHT | Graphics.TOP);
                g.setColor(highlightColor);
                g.drawString(text, width / 2 + textWidth / 2,
                        height / 2 + (lineHeight * 0), Graphics.RIGHT | Graphics.TOP);
                text = "troops and secure";
                textWidth = font.stringWidth(text);
                g.setColor(shadowColor);
                g.drawString(text, width / 2 + textWidth / 2 + 1,
                        height / 2 + (lineHeight * 1) + 1, Graphics.RIGHT | Graphics.TOP);
                g.setColor(highlightColor);
                g.drawString(text, width / 2 + textWidth / 2,
                        height / 2 + (lineHeight * 1), Graphics.RIGHT | Graphics.TOP);
                text = "the enemy building.";
                textWidth = font.stringWidth(text);
                g.setColor(shadowColor);
                g.drawString(text, width / 2 + textWidth / 2 + 1,
                        height / 2 + (lineHeight * 2) + 1, Graphics.RIGHT | Graphics.TOP);
                g.setColor(highlightColor);
                g.drawString(text, width / 2 + textWidth / 2,
                        height / 2 + (lineHeight * 2), Graphics.RIGHT | Graphics.TOP);
                break;
            case 1:
                text = "Your company";
                textWidth = font.stringWidth(text);
                g.setColor(shadowColor);
                g.drawString(text, width / 2 + textWidth / 2 + 1,
                        height / 2 - (lineHeight * 2) + 1, Graphics.RIGHT | Graphics.TOP);
                g.setColor(highlightColor);
                g.drawString(text, width / 2 + textWidth / 2,
                        height / 2 - (lineHeight * 2), Graphics.RIGHT | Graphics.TOP);
                text = "must push ahead";
                textWidth = font.stringWidth(text);
                g.setColor(shadowColor);
                g.drawString(text, width / 2 + textWidth / 2 + 1,
                        height / 2 - (lineHeight * 1) + 1, Graphics.RIGHT | Graphics.TOP);
                g.setColor(highlightColor);
                g.drawString(text, width / 2 + textWidth / 2,
                        height / 2 - (lineHeight * 1), Graphics.RIGHT | Graphics.TOP);
                text = "and secure the";
                textWidth = font.stringWidth(text);
                g.setColor(shadowColor);
                g.drawString(text, width / 2 + textWidth / 2 + 1,
                        height / 2 + (lineHeight * 0) + 1, Graphics.RIGHT | Graphics.TOP);
                g.setColor(highlightColor);
                g.drawString(text, width / 2 + textWidth / 2,
                        height / 2 + (lineHeight * 0), Graphics.RIGHT | Graphics.TOP);
                text = "road entrance for";
                textWidth = font.stringWidth(text);
                g.setColor(shadowColor);
                g.drawString(text, width / 2 + textWidth / 2 + 1,
                        height / 2 + (lineHeight * 1) + 1, Graphics.RIGHT | Graphics.TOP);
                g.setColor(highlightColor);
                g.drawString(text, width / 2 + textWidth / 2,
                        height / 2 + (lineHeight * 1), Graphics.RIGHT | Graphics.TOP);
                text = "re-inforcements.";
                textWidth = font.stringWidth(text);
                g.setColor(shadowColor);
                g.drawString(text, width / 2 + textWidth / 2 + 1,
                        height / 2 + (lineHeight * 2) + 1, Graphics.RIGHT | Graphics.TOP);
                g.setColor(highlightColor);
                g.drawString(text, width / 2 + textWidth / 2,
                        height / 2 + (lineHeight * 2), Graphics.RIGHT | Graphics.TOP);
                break;
            case 2:
                text = "Now that we have";
                textWidth = font.stringWidth(text);
                g.setColor(shadowColor);
                g.drawString(text, width / 2 + textWidth / 2 + 1,
                        height / 2 - (lineHeight * 2) + 1, Graphics.RIGHT | Graphics.TOP);
                g.setColor(highlightColor);
                g.drawString(text, width / 2 + textWidth / 2,
                        height / 2 - (lineHeight * 2), Graphics.RIGHT | Graphics.TOP);
                text = "a road through,";
                textWidth = font.stringWidth(text);
                g.setColor(shadowColor);
                g.drawString(text, width / 2 + textWidth / 2 + 1,
                        height / 2 - (lineHeight * 1) + 1, Graphics.RIGHT | Graphics.TOP);
                g.setColor(highlightColor);
                g.drawString(text, width / 2 + textWidth / 2,
                        height / 2 - (lineHeight * 1), Graphics.RIGHT | Graphics.TOP);
                text = "lead the gattling";
                textWidth = font.stringWidth(text);
                g.setColor(shadowColor);
                g.drawString(text, width / 2 + textWidth / 2 + 1,
                        height / 2 + (lineHeight * 0) + 1, Graphics.RIGHT | Graphics.TOP);
                g.setColor(highlightColor);
                g.drawString(text, width / 2 + textWidth / 2,
                        height / 2 + (lineHeight * 0), Graphics.RIGHT | Graphics.TOP);
                text = "tank army across";
                textWidth = font.stringWidth(text);
                g.setColor(shadowColor);
                g.drawString(text, width / 2 + textWidth / 2 + 1,
                        height / 2 + (lineHeight * 1) + 1, Graphics.RIGHT | Graphics.TOP);
                g.setColor(highlightColor);
                g.drawString(text, width / 2 + textWidth / 2,
                        height / 2 + (lineHeight * 1), Graphics.RIGHT | Graphics.TOP);
                text = "bridges into city.";
                textWidth = font.stringWidth(text);
                g.setColor(shadowColor);
                g.drawString(text, width / 2 + textWidth / 2 + 1,
                        height / 2 + (lineHeight * 2) + 1, Graphics.RIGHT | Graphics.TOP);
                g.setColor(highlightColor);
                g.drawString(text, width / 2 + textWidth / 2,
                        height / 2 + (lineHeight * 2), Graphics.RIGHT | Graphics.TOP);
                break;
            case 3:
                text = "You are been given";
                textWidth = font.stringWidth(text);
                g.setColor(shadowColor);
                g.drawString(text, width / 2 + textWidth / 2 + 1,
                        height / 2 - (lineHeight * 2) + 1, Graphics.RIGHT | Graphics.TOP);
                g.setColor(highlightColor);
                g.drawString(text, width / 2 + textWidth / 2,
                        height / 2 - (lineHeight * 2), Graphics.RIGHT | Graphics.TOP);
                text = "special assignment!";
                textWidth = font.stringWidth(text);
                g.setColor(shadowColor);
                g.drawString(text, width / 2 + textWidth / 2 + 1,
                        height / 2 - (lineHeight * 1) + 1, Graphics.RIGHT | Graphics.TOP);
                g.setColor(highlightColor);
                g.drawString(text, width / 2 + textWidth / 2,
                        height / 2 - (lineHeight * 1), Graphics.RIGHT | Graphics.TOP);
                text = "Operating incognito";
                textWidth = font.stringWidth(text);
                g.setColor(shadowColor);
                g.drawString(text, width / 2 + textWidth / 2 + 1,
                        height / 2 - (lineHeight * 0) + 1, Graphics.RIGHT | Graphics.TOP);
                g.setColor(highlightColor);
                g.drawString(text, width / 2 + textWidth / 2,
                        height / 2 - (lineHeight * 0), Graphics.RIGHT | Graphics.TOP);
                text = "plant a large";
                textWidth = font.stringWidth(text);
                g.setColor(shadowColor);
                g.drawString(text, width / 2 + textWidth / 2 + 1,
                        height / 2 + (lineHeight * 1) + 1, Graphics.RIGHT | Graphics.TOP);
                g.setColor(highlightColor);
                g.drawString(text, width / 2 + textWidth / 2,
                        height / 2 + (lineHeight * 1), Graphics.RIGHT | Graphics.TOP);
                text = "bomb to destroy";
                textWidth = font.stringWidth(text);
                g.setColor(shadowColor);
                g.drawString(text, width / 2 + textWidth / 2 + 1,
                        height / 2 + (lineHeight * 2) + 1, Graphics.RIGHT | Graphics.TOP);
                g.setColor(highlightColor);
                g.drawString(text, width / 2 + textWidth / 2,
                        height / 2 + (lineHeight * 2), Graphics.RIGHT | Graphics.TOP);
                break;
            case 4:
                text = "Entire company of";
                textWidth = font.stringWidth(text);
                g.setColor(shadowColor);
                g.drawString(text, width / 2 + textWidth / 2 + 1,
                        height / 2 - (lineHeight * 2) + 1, Graphics.RIGHT | Graphics.TOP);
                g.setColor(highlightColor);
                g.drawString(text, width / 2 + textWidth / 2,
                        height / 2 - (lineHeight * 2), Graphics.RIGHT | Graphics.TOP);
                text = "soldiers have been";
                textWidth = font.stringWidth(text);
                g.setColor(shadowColor);
                g.drawString(text, width / 2 + textWidth / 2 + 1,
                        height / 2 - (lineHeight * 1) + 1, Graphics.RIGHT | Graphics.TOP);
                g.setColor(highlightColor);
                g.drawString(text, width / 2 + textWidth / 2,
                        height / 2 - (lineHeight * 1), Graphics.RIGHT | Graphics.TOP);
                text = "captured! Progress";
                textWidth = font.stringWidth(text);
                g.setColor(shadowColor);
                g.drawString(text, width / 2 + textWidth / 2 + 1,
                        height / 2 + (lineHeight * 0) + 1, Graphics.RIGHT | Graphics.TOP);
                g.setColor(highlightColor);
                g.drawString(text, width / 2 + textWidth / 2,
                        height / 2 + (lineHeight * 0), Graphics.RIGHT | Graphics.TOP);
                text = "along cliff roads";
                textWidth = font.stringWidth(text);
                g.setColor(shadowColor);
                g.drawString(text, width / 2 + textWidth / 2 + 1,
                        height / 2 + (lineHeight * 1) + 1, Graphics.RIGHT | Graphics.TOP);
                g.setColor(highlightColor);
                g.drawString(text, width / 2 + textWidth / 2,
                        height / 2 + (lineHeight * 1), Graphics.RIGHT | Graphics.TOP);
                text = "and free them!";
                textWidth = font.stringWidth(text);
                g.setColor(shadowColor);
                g.drawString(text, width / 2 + textWidth / 2 + 1,
                        height / 2 + (lineHeight * 2) + 1, Graphics.RIGHT | Graphics.TOP);
                g.setColor(highlightColor);
                g.drawString(text, width / 2 + textWidth / 2,
                        height / 2 + (lineHeight * 2), Graphics.RIGHT | Graphics.TOP);
                break;
            case 5:
                text = "Our forces have";
                textWidth = font.stringWidth(text);
                g.setColor(shadowColor);
                g.drawString(text, width / 2 + textWidth / 2 + 1,
                        height / 2 - (lineHeight * 2) + 1, Graphics.RIGHT | Graphics.TOP);
                g.setColor(highlightColor);
                g.drawString(text, width / 2 + textWidth / 2,
                        height / 2 - (lineHeight * 2), Graphics.RIGHT | Graphics.TOP);
                text = "found capital city!";
                textWidth = font.stringWidth(text);
                g.setColor(shadowColor);
                g.drawString(text, width / 2 + textWidth / 2 + 1,
                        height / 2 - (lineHeight * 1) + 1, Graphics.RIGHT | Graphics.TOP);
                g.setColor(highlightColor);
                g.drawString(text, width / 2 + textWidth / 2,
                        height / 2 - (lineHeight * 1), Graphics.RIGHT | Graphics.TOP);
                text = "Do what you can";
                textWidth = font.stringWidth(text);
                g.setColor(shadowColor);
                g.drawString(text, width / 2 + textWidth / 2 + 1,
                        height / 2 + (lineHeight * 0) + 1, Graphics.RIGHT | Graphics.TOP);
                g.setColor(highlightColor);
                g.drawString(text, width / 2 + textWidth / 2,
                        height / 2 + (lineHeight * 0), Graphics.RIGHT | Graphics.TOP);
                text = "to push through the";
                textWidth = font.stringWidth(text);
                g.setColor(shadowColor);
                g.drawString(text, width / 2 + textWidth / 2 + 1,
                        height / 2 + (lineHeight * 1) + 1, Graphics.RIGHT | Graphics.TOP);
                g.setColor(highlightColor);
                g.drawString(text, width / 2 + textWidth / 2,
                        height / 2 + (lineHeight * 1), Graphics.RIGHT | Graphics.TOP);
                text = "city streets.";
                textWidth = font.stringWidth(text);
                g.setColor(shadowColor);
                g.drawString(text, width / 2 + textWidth / 2 + 1,
                        height / 2 + (lineHeight * 2) + 1, Graphics.RIGHT | Graphics.TOP);
                g.setColor(highlightColor);
                g.drawString(text, width / 2 + textWidth / 2,
                        height / 2 + (lineHeight * 2), Graphics.RIGHT | Graphics.TOP);
                break;
        }
    }

    /**
     * Reads records 1, 2 and 3 on every paint and shows each value under its rank name. These are
     * the records saveRank writes for ranks 1 to 3.
     */
    void drawHighRanks(Graphics g) {
        text = "HIGH GENERALS:";
        textWidth = font.stringWidth(text);
        g.setColor(shadowColor);
        g.drawString(text, width / 2 + textWidth / 2 + 1,
                height / 2 - (lineHeight * 2) + 1, Graphics.RIGHT | Graphics.TOP);
        g.setColor(whiteColor);
        g.drawString(text, width / 2 + textWidth / 2,
                height / 2 - (lineHeight * 2), Graphics.RIGHT | Graphics.TOP);

        // Record 1: cadet
        store.selectForRead(1);
        // A record that saveRank has never written shows whatever SaveData.read returns for it.
        int savedCadet = store.read();
        text = "cadet :" + savedCadet;
        textWidth = font.stringWidth(text);
        g.setColor(shadowColor);
        g.drawString(text, width / 2 + textWidth / 2 + 1,
                height / 2 - (lineHeight * 1) + 1, Graphics.RIGHT | Graphics.TOP);
        g.setColor(highlightColor);
        g.drawString(text, width / 2 + textWidth / 2,
                height / 2 - (lineHeight * 1), Graphics.RIGHT | Graphics.TOP);

        // Record 2: private
        store.selectForRead(2);
        int savedPrivate = store.read();
        text = "private :" + savedPrivate;
        textWidth = font.stringWidth(text);
        g.setColor(shadowColor);
        g.drawString(text, width / 2 + textWidth / 2 + 1,
                height / 2 + (lineHeight * 0) + 1, Graphics.RIGHT | Graphics.TOP);
        g.setColor(highlightColor);
        g.drawString(text, width / 2 + textWidth / 2,
                height / 2 + (lineHeight * 0), Graphics.RIGHT | Graphics.TOP);

        // Record 3: generals
        store.selectForRead(3);
        int savedGeneral = store.read();
        text = "generals :" + savedGeneral;
        textWidth = font.stringWidth(text);
        g.setColor(shadowColor);
        g.drawString(text, width / 2 + textWidth / 2 + 1,
                height / 2 + (lineHeight * 1) + 1, Graphics.RIGHT | Graphics.TOP);
        g.setColor(highlightColor);
        g.drawString(text, width / 2 + textWidth / 2,
                height / 2 + (lineHeight * 1), Graphics.RIGHT | Graphics.TOP);
    }

    /**
     * The title sits two rows above centre, and the two items sit at centre and one row below, 20
     * pixels left of centre. The arrow's centre is at height / 2 - 6 + selected rows; with
     * 12-pixel rows that is 6 pixels below the top of the selected item.
     */
    void drawPauseMenu(Graphics g) {
        text = "game paused";
        textWidth = font.stringWidth(text);
        g.setColor(shadowColor);
        g.drawString(text, width / 2 + textWidth / 2 + 1,
                height / 2 - (lineHeight * 2) + 1, Graphics.RIGHT | Graphics.TOP);
        g.setColor(whiteColor);
        g.drawString(text, width / 2 + textWidth / 2,
                height / 2 - (lineHeight * 2), Graphics.RIGHT | Graphics.TOP);

        // Item 1: Resume
        text = "resume";
        textWidth = font.stringWidth(text);
        // Colour is set inside each branch here. The selected item drops 1 pixel and turns
        // highlight grey, as in the other menus.
        if (selected == 1) {
            g.setColor(shadowColor);
            g.drawString(text, width / 2 - 20 + 1, height / 2 + 2,
                    Graphics.LEFT | Graphics.TOP);
            g.setColor(highlightColor);
            g.drawString(text, width / 2 - 20, height / 2 + 1,
                    Graphics.LEFT | Graphics.TOP);
        } else {
            g.setColor(shadowColor);
            g.drawString(text, width / 2 - 20 + 1, height / 2 + 1,
                    Graphics.LEFT | Graphics.TOP);
            g.setColor(whiteColor);
            g.drawString(text, width / 2 - 20, height / 2,
                    Graphics.LEFT | Graphics.TOP);
        }

        // Item 2: Quit game
        text = "quit game";
        textWidth = font.stringWidth(text);
        if (selected == 2) {
            g.setColor(shadowColor);
            g.drawString(text, width / 2 - 20 + 1, height / 2 + lineHeight + 2,
                    Graphics.LEFT | Graphics.TOP);
            g.setColor(highlightColor);
            g.drawString(text, width / 2 - 20, height / 2 + lineHeight + 1,
                    Graphics.LEFT | Graphics.TOP);
        } else {
            g.setColor(shadowColor);
            g.drawString(text, width / 2 - 20 + 1, height / 2 + lineHeight + 1,
                    Graphics.LEFT | Graphics.TOP);
            g.setColor(whiteColor);
            g.drawString(text, width / 2 - 20, height / 2 + lineHeight,
                    Graphics.LEFT | Graphics.TOP);
        }

        // Cursor indicator
        g.drawImage(state.arrowRightImage, width / 2 - 28, height / 2 - 6 + (selected * lineHeight),
                Graphics.HCENTER | Graphics.VCENTER);
    }

    /**
     * Shown on screen 2. The completion text is chosen only when levelIndex is above 5; any other
     * index shows the failure text.
     */
    void drawMissionResult(Graphics g) {
        // After the last mission, case 11 leaves levelIndex at 6, which selects this branch.
        if (state.levelIndex > 5) {
            // Runs on every paint of the completion screen. The main menu then offers "resume :1"
            // even though record 8 still holds 6 until the next start clamps it.
            state.savedLevel = 0;
            text = "GAME COMPLETE!";
            textWidth = font.stringWidth(text);
            g.setColor(shadowColor);
            g.drawString(text, width / 2 + textWidth / 2 + 1,
                    height / 2 - (lineHeight * 3) + 1, Graphics.RIGHT | Graphics.TOP);
            g.setColor(whiteColor);
            g.drawString(text, width / 2 + textWidth / 2,
                    height / 2 - (lineHeight * 3), Graphics.RIGHT | Graphics.TOP);

            text = "The country is free!";
            textWidth = font.stringWidth(text);
            g.setColor(shadowColor);
            g.drawString(text, width / 2 + textWidth / 2 + 1,
                    height / 2 - (lineHeight * 1) + 1, Graphics.RIGHT | Graphics.TOP);
            g.setColor(highlightColor);
            g.drawString(text, width / 2 + textWidth / 2,
                    height / 2 - (lineHeight * 1), Graphics.RIGHT | Graphics.TOP);

            text = "we can go home!!";
            textWidth = font.stringWidth(text);
            g.setColor(shadowColor);
            g.drawString(text, width / 2 + textWidth / 2 + 1,
                    height / 2 + (lineHeight * 1) + 1, Graphics.RIGHT | Graphics.TOP);
            g.setColor(highlightColor);
            g.drawString(text, width / 2 + textWidth / 2,
                    height / 2 + (lineHeight * 1), Graphics.RIGHT | Graphics.TOP);
        } else {
            // The failure text is drawn in four rows: the heading three rows above centre, then
            // one row above, at centre, and one row below.
            text = "you were K.I.A.";
            textWidth = font.stringWidth(text);
            g.setColor(shadowColor);
            g.drawString(text, width / 2 + textWidth / 2 + 1,
                    height / 2 - (lineHeight * 3) + 1, Graphics.RIGHT | Graphics.TOP);
            g.setColor(whiteColor);
            g.drawString(text, width / 2 + textWidth / 2,
                    height / 2 - (lineHeight * 3), Graphics.RIGHT | Graphics.TOP);

            text = "you failed your";
            textWidth = font.stringWidth(text);
            g.setColor(shadowColor);
            g.drawString(text, width / 2 + textWidth / 2 + 1,
                    height / 2 - (lineHeight * 1) + 1, Graphics.RIGHT | Graphics.TOP);
            g.setColor(highlightColor);
            g.drawString(text, width / 2 + textWidth / 2,
                    height / 2 - (lineHeight * 1), Graphics.RIGHT | Graphics.TOP);

            text = "misison";
            textWidth = font.stringWidth(text);
            g.setColor(shadowColor);
            g.drawString(text, width / 2 + textWidth / 2 + 1,
                    height / 2 + (lineHeight * 0) + 1, Graphics.RIGHT | Graphics.TOP);
            g.setColor(highlightColor);
            g.drawString(text, width / 2 + textWidth / 2,
                    height / 2 + (lineHeight * 0), Graphics.RIGHT | Graphics.TOP);

            text = "and country!";
            textWidth = font.stringWidth(text);
            g.setColor(shadowColor);
            g.drawString(text, width / 2 + textWidth / 2 + 1,
                    height / 2 + (lineHeight * 1) + 1, Graphics.RIGHT | Graphics.TOP);
            g.setColor(highlightColor);
            g.drawString(text, width / 2 + textWidth / 2,
                    height / 2 + (lineHeight * 1), Graphics.RIGHT | Graphics.TOP);
        }
    }

    /**
     * Shown on screen 11 after a mission. It lists shots fired, kills, the game time and a bonus,
     * all computed during the paint; the bonus is only displayed here.
     */
    void drawMissionOver(Graphics g) {
        g.setColor(highlightColor);
        // The figures come from state.shotCount, state.kills and elapsedTicks.
        text = "MISSION OVER!";
        textWidth = font.stringWidth(text);
        g.setColor(shadowColor);
        g.drawString(text, width / 2 + textWidth / 2 + 1,
                height / 2 - (lineHeight * 3) + 1, Graphics.RIGHT | Graphics.TOP);
        g.setColor(whiteColor);
        g.drawString(text, width / 2 + textWidth / 2,
                height / 2 - (lineHeight * 3), Graphics.RIGHT | Graphics.TOP);
        text = "shots fired : " + state.shotCount;
        textWidth = font.stringWidth(text);
        g.setColor(shadowColor);
        g.drawString(text, width / 2 - 45 + 1, height / 2 - (lineHeight * 2) + 1,
                Graphics.LEFT | Graphics.TOP);
        g.setColor(highlightColor);
        g.drawString(text, width / 2 - 45, height / 2 - (lineHeight * 2),
                Graphics.LEFT | Graphics.TOP);

        text = "your kills : " + state.kills;
        textWidth = font.stringWidth(text);
        g.setColor(shadowColor);
        g.drawString(text, width / 2 - 45 + 1, height / 2 - (lineHeight * 1) + 1,
                Graphics.LEFT | Graphics.TOP);
        g.setColor(highlightColor);
        g.drawString(text, width / 2 - 45, height / 2 - (lineHeight * 1),
                Graphics.LEFT | Graphics.TOP);

        // Elapsed time: 600 ticks per minute, 10 per second
        int mins = elapsedTicks / 600;
        // Ticks left after whole minutes, divided by 10. For example, 754 ticks gives 1 minute and
        // (754 - 600) / 10 = 15 seconds, so "1:15".
        int secs = (elapsedTicks - mins * 600) / 10;
        // Seconds below 10 get a leading zero. For example, 605 ticks gives mins 1 and secs 0,
        // shown as "1:00".
        if (secs < 10) {
            // Total time in min : sec
            text = "total time : " + mins + ":0" + secs;
        } else {
            text = "total time : " + mins + ":" + secs;
        }
        textWidth = font.stringWidth(text);
        g.setColor(shadowColor);
        g.drawString(text, width / 2 - 45 + 1, height / 2 + (lineHeight * 0) + 1,
                Graphics.LEFT | Graphics.TOP);
        g.setColor(highlightColor);
        g.drawString(text, width / 2 - 45, height / 2 + (lineHeight * 0),
                Graphics.LEFT | Graphics.TOP);

        // Bonus = (kills * 10) / ((shots / 4) + 1) * 100
        int kills = state.kills;
        // Adding 1 keeps the divisor at least 1, so zero shots cannot divide by zero. For example,
        // 3 shots gives 3 / 4 + 1 = 1.
        int accuracy = (state.shotCount / 4) + 1;
        // Integer steps from left to right. For example, 5 kills and 20 shots give 50 / 6 = 8,
        // then 800. With 0 kills the bonus is 0 whatever the shot count.
        int bonus = (kills * 10) / accuracy * 100;

        text = "bonus : " + bonus;
        textWidth = font.stringWidth(text);
        g.setColor(shadowColor);
        g.drawString(text, width / 2 - 45 + 1, height / 2 + (lineHeight * 1) + 1,
                Graphics.LEFT | Graphics.TOP);
        g.setColor(whiteColor);
        g.drawString(text, width / 2 - 45, height / 2 + (lineHeight * 1),
                Graphics.LEFT | Graphics.TOP);
    }

    /**
     * Draws panelImage centred on the screen. Before loading finishes it holds the image the
     * constructor loaded.
     */
    void drawLegal(Graphics g) {
        // Legal/title page image, centred on screen
        g.drawImage(state.panelImage, width / 2, height / 2, Graphics.HCENTER | Graphics.VCENTER);
    }

    /**
     * Draws six centred lines from six rows above centre to one row below. Each line's offset copy
     * uses headingColor instead of black.
     */
    void drawCredits(Graphics g) {
        text = "'Example Studio presents'";
        textWidth = font.stringWidth(text);
        g.setColor(headingColor);
        // Same centring rule as elsewhere: the RIGHT anchor at width / 2 + textWidth / 2.
        g.drawString(text, width / 2 + textWidth / 2 + 1, height / 2 - (lineHeight * 6) + 1, Graphics.RIGHT | Graphics.TOP);
        g.setColor(whiteColor);
        g.drawString(text, width / 2 + textWidth / 2, height / 2 - (lineHeight * 6), Graphics.RIGHT | Graphics.TOP);

        text = "TANK ASSAULT";
        textWidth = font.stringWidth(text);
        g.setColor(headingColor);
        g.drawString(text, width / 2 + textWidth / 2 + 1, height / 2 - (lineHeight * 3) + 1, Graphics.RIGHT | Graphics.TOP);
        g.setColor(whiteColor);
        g.drawString(text, width / 2 + textWidth / 2, height / 2 - (lineHeight * 3), Graphics.RIGHT | Graphics.TOP);

        text = "(c) copyright 2004";
        textWidth = font.stringWidth(text);
        g.setColor(headingColor);
        g.drawString(text, width / 2 + textWidth / 2 + 1, height / 2 - (lineHeight * 2) + 1, Graphics.RIGHT | Graphics.TOP);
        g.setColor(whiteColor);
        g.drawString(text, width / 2 + textWidth / 2, height / 2 - (lineHeight * 2), Graphics.RIGHT | Graphics.TOP);

        text = "Example Studio";
        textWidth = font.stringWidth(text);
        g.setColor(headingColor);
        g.drawString(text, width / 2 + textWidth / 2 + 1, height / 2 - (lineHeight * 1) + 1, Graphics.RIGHT | Graphics.TOP);
        g.setColor(whiteColor);
        g.drawString(text, width / 2 + textWidth / 2, height / 2 - (lineHeight * 1), Graphics.RIGHT | Graphics.TOP);

        text = "Games. www.";
        textWidth = font.stringWidth(text);
        g.setColor(headingColor);
        g.drawString(text, width / 2 + textWidth / 2 + 1, height / 2 + (lineHeight * 0) + 1, Graphics.RIGHT | Graphics.TOP);
        g.setColor(whiteColor);
        g.drawString(text, width / 2 + textWidth / 2, height / 2 + (lineHeight * 0), Graphics.RIGHT | Graphics.TOP);

        text = "example-studio.example";
        textWidth = font.stringWidth(text);
        g.setColor(headingColor);
        g.drawString(text, width / 2 + textWidth / 2 + 1, height / 2 + (lineHeight * 1) + 1, Graphics.RIGHT | Graphics.TOP);
        g.setColor(whiteColor);
        g.drawString(text, width / 2 + textWidth / 2, height / 2 + (lineHeight * 1), Graphics.RIGHT | Graphics.TOP);
    }

    /**
     * Draws panelImage centred horizontally with its centre 14 pixels above slideY, so as slideY
     * changes the image moves vertically with it.
     */
    void drawSlideImage(Graphics g) {
        // Page image centred horizontally, following the slide position
        g.drawImage(state.panelImage, width / 2, slideY - 14, Graphics.HCENTER | Graphics.VCENTER);
    }

    /**
     * Menu-mode frame. It clears the screen, draws the slide image when transitionFlag is
     * positive, and draws the current page and its bottom prompt only once slideY passes width / 2
     * - 5. The "Loading..." countdown runs regardless of slideY.
     */
    void drawScreen(Graphics g) {
        // Clear to black, then draw the current title/menu screen.
        g.setColor(0x000000);
        // The fill extends 16 pixels past the reported height.
        g.fillRect(0, 0, width, height + 16);
        // The slide image is drawn before the page, so menu text appears on top of it.
        if (transitionFlag > 0) {
            drawSlideImage(g);
        }

        // Screen 0 has no case in the switch below. Its frame shows only the optional slide image
        // and the "press any key" prompt.
        if (screen == 0) {
            g.setColor(0xEEEEEE);
        }

        // Same threshold as keyPressed, so a page is never drawn while its keys are still being
        // ignored.
        if (slideY > width / 2 - 5) {
            switch (screen) {
                case 1:
                    drawPauseMenu(g);
                    break;
                case 2:
                    drawMissionResult(g);
                    break;
                case 4:
                    // Main menu
                    drawMainMenu(g);
                    break;
                case 5:
                    drawMissionBrief(g);
                    break;
                case 8:
                    drawControlsHelp(g);
                    break;
                case 9:
                    // Highest scores
                    drawHighRanks(g);
                    break;
                case 11:
                    // Mission over
                    drawMissionOver(g);
                    break;
                case 12:
                    // Credits / startup screen.
                    drawCredits(g);
                    break;
                case 13:
                    drawLegal(g);
                    break;
                case 14:
                    drawOptionsMenu(g);
                    break;
                case 15:
                    drawControlsPageTwo(g);
                    break;
            }

            // Prompt rules: both controls pages show none; the three cursor menus (4, 1, 14) show
            // the select hint; the briefing (5) shows none; every other page shows "press any
            // key". A prompt appears only while blinkTimer is above 20.
            if (screen != 8 && screen != 15) {
                // These are the three screens where selected moves a cursor, so they get the
                // select hint instead of "press any key".
                if (screen == 4 || screen == 1 || screen == 14) {
                    if (blinkTimer > 20) {
                        text = "(# to select)";
                        textWidth = font.stringWidth(text);
                        g.setColor(shadowColor);
                        g.drawString(text, width / 2 + textWidth / 2 + 1,
                                height - (lineHeight * 1) + 1, Graphics.RIGHT | Graphics.TOP);
                        g.setColor(highlightColor);
                        g.drawString(text, width / 2 + textWidth / 2,
                                height - (lineHeight * 1), Graphics.RIGHT | Graphics.TOP);
                    }
                } else if (screen != 5 && blinkTimer > 20) {
                    text = "press any key";
                    textWidth = font.stringWidth(text);
                    g.setColor(shadowColor);
                    g.drawString(text, width / 2 + textWidth / 2 + 1,
                            height - (lineHeight * 1) + 1, Graphics.RIGHT | Graphics.TOP);
                    g.setColor(highlightColor);
                    g.drawString(text, width / 2 + textWidth / 2,
                            height - (lineHeight * 1), Graphics.RIGHT | Graphics.TOP);
                }
            }
        }

        // Show "Loading..." and load the game resources after a short delay
        if (loadTimer > 1) {
            // Started at 2 by the credits key. Incrementing before the check below means loading
            // happens on the ninth frame, when the counter reaches 11, about 0.9 s at the 100 ms
            // repaint rate.
            loadTimer++;
            text = "Loading...";
            textWidth = font.stringWidth(text);
             g.setColor(shadowColor);
            g.drawString(text, width / 2 + textWidth / 2 + 1, 4 + height / 2 - (lineHeight * 2) + 1, Graphics.RIGHT | Graphics.TOP);
             g.setColor(highlightColor);
            g.drawString(text, width / 2 + textWidth / 2, 4 + height / 2 - (lineHeight * 2), Graphics.RIGHT | Graphics.TOP);
             // The resources are loaded once, in this order: title image, pack index, help images, the
             // other images and the creature pools.
             if (loadTimer > 10) {
                try {
                    // If this image fails to load, panelImage keeps the legal image, and titleImage
                    // below gets that image instead.
                    state.panelImage = Image.createImage("/titleheading.png");
                } catch (Exception e) {
                }
                // The title image is kept in its own field as well as in panelImage.
                titleImage = state.panelImage;
                // Switching to the title page before the slow loads means the frame after loading
                // shows the title screen.
                screen = 0;
                sound.playSound(6);
                // loadAllImages reads the pack last and builds the creature pools after its images.
                state.openPakStream();
                state.loadHelpImages();
                state.loadAllImages();
                // Setting the counter to 0 stops both the "Loading..." text and the loading block,
                // so the resources are loaded only once per credits key press.
                loadTimer = 0;
              
            }
        }
    }

}
