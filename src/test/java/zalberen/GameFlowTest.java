/*
 * Drives the whole MIDlet through the Game harness, from start-up credits to menus, play, pause,
 * mission end and death, one scenario per test. Each test begins with Game.start or Game.atMenu,
 * which destroy any MIDlet a previous test left running, and the shared statics in TankCanvas and
 * GameState are reset only through that start. Key presses are handled at once, while screen
 * changes and new drawn text become visible only after the following tick, which is why most key
 * calls are followed by tick(1) or tick(2). Record-store values written with SaveData are kept by
 * restart but not by start.
 */
package zalberen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Manager;

import org.junit.Test;
import org.microemu.MIDletBridge;

// One test per thing a player does, through ww_Main, TankCanvas and GameState as the program joins them.
public class GameFlowTest {

    /**
     * Raw key codes handed to keyPressed; LEFT_SOFT is the left soft key as MicroEmulator reports
     * it.
     */
    static final int UP = -1;
    static final int DOWN = -2;
    static final int FIRE = -5;
    static final int LEFT_SOFT = -6;

    @Test
    public void startLeadsFromCreditsThroughLoadingToMainMenu() throws Exception {
        // Fifteen frames leave the emulator on the credits, screen 12.
        Game game = Game.start().tick(15);
        assertEquals(12, game.canvas.screen);
        assertTrue(game.shows("TANK ASSAULT"));

        game.key(Canvas.KEY_NUM5).tick(1);
        assertTrue(game.shows("Loading..."));
        game.tick(15);
        assertEquals(0, game.canvas.screen);
        assertNotNull(game.state.creatures);
        assertNotNull(game.state.arrowRightImage);
        // tick first raises blinkTimer to 31, and RepaintTask shows prompts only above 20, so the
        // prompt is sure to be drawn on that frame.
        TankCanvas.blinkTimer = 30;
        game.tick(1);
        assertTrue(game.shows("press any key"));

        game.key(Canvas.KEY_NUM5).tick(2);
        assertEquals(4, game.canvas.screen);
        assertTrue(game.shows("new game"));
        assertTrue(game.shows("exit game"));
    }

    @Test
    public void mainMenuCursorWrapsAndStarHashSoftKeySelect() throws Exception {
        Game game = Game.atMenu();
        // UP from the first main-menu item wraps to item 5, and DOWN from there wraps back to 1.
        game.key(UP).tick(1);
        assertEquals(5, game.canvas.selected);
        game.key(DOWN).tick(1);
        assertEquals(1, game.canvas.selected);

        // Three DOWN presses reach item 4, which the star key opens as screen 9.
        game.key(DOWN).key(DOWN).key(DOWN).key(Canvas.KEY_STAR).tick(2);
        assertEquals(9, game.canvas.screen);
        game.key(Canvas.KEY_NUM5).tick(2);
        // The cursor stays on item 4 after screen 9 closes, so UP reaches item 3, the options
        // screen 14, here chosen with the hash key.
        game.key(UP).key(Canvas.KEY_POUND).tick(2);
        assertEquals(14, game.canvas.screen);
        game.key(UP).key(FIRE).tick(2);
        assertEquals(4, game.canvas.screen);
        // The left soft key selects like FIRE; item 4 again opens screen 9.
        game.key(DOWN).key(DOWN).key(DOWN).key(LEFT_SOFT).tick(2);
        assertEquals(9, game.canvas.screen);
    }

    @Test
    public void newGameShowsBriefThenGetReadyThenTheWorldMoves() throws Exception {
        Game game = Game.atMenu().key(FIRE).tick(2);
        assertEquals(5, game.canvas.screen);
        assertEquals(0, GameState.levelIndex);
        assertTrue(game.shows("You were dropped"));

        // A single frame is enough to enter gameMode, because RepaintTask switches mode as soon as
        // the screen becomes the play screen; elapsedTicks then stays 0 while "get ready!" is
        // shown.
        game.key(Canvas.KEY_NUM5).tick(1);
        assertEquals(ww_Main.gameMode, game.canvas.mode);
        assertTrue(game.shows("get ready!"));
        assertEquals(0, game.canvas.elapsedTicks);

        // 17 more frames, 18 in all as in Game.newGame, are needed before the world starts moving.
        game.tick(17);
        assertFalse(game.shows("get ready!"));
        assertTrue(game.canvas.elapsedTicks > 0);
        assertTrue(game.shows("0"));
    }

    @Test
    public void resumeStartsFromTheMissionInRecordEight() throws Exception {
        Game first = Game.atMenu();
        // Record 8 holds the saved mission index; 3 is shown as "resume :4" and loads the level
        // with index 3.
        first.canvas.store.selectForWrite(8);
        first.canvas.store.write(3, 0);

        // restart keeps the record store, so the new MIDlet reads the value written here.
        Game game = first.restart().toMenu();
        assertTrue(game.shows("resume :4"));
        game.key(DOWN).key(FIRE).tick(2);
        assertEquals(5, game.canvas.screen);
        assertTrue(game.shows("You are been given"));
        game.key(Canvas.KEY_NUM5).tick(1);
        assertEquals(3, GameState.levelIndex);
        assertEquals(52, GameState.mapCols);
    }

    @Test
    public void optionsShowInstructionsCycleRankAndSwitchSoundOff() throws Exception {
        Game game = Game.atMenu();
        // Game.start turns sound off; it is switched on here so the sound item has something to
        // switch off.
        TankCanvas.soundOn = 1;
        game.key(DOWN).key(DOWN).key(FIRE).tick(2);
        assertEquals(14, game.canvas.screen);

        game.key(FIRE).tick(2);
        assertTrue(game.shows("Accelerate"));
        game.key(Canvas.KEY_NUM5).tick(2);
        assertTrue(game.shows("Change Player"));
        game.key(Canvas.KEY_NUM5).tick(2);
        assertEquals(14, game.canvas.screen);

        // The rank text shows the rank after each press, starting from rank 1 set by Game.start;
        // it cycles private, general, cadet.
        game.key(DOWN).key(FIRE).tick(1);
        assertTrue(game.shows("rank private"));
        game.key(FIRE).tick(1);
        assertTrue(game.shows("rank general"));
        game.key(FIRE).tick(1);
        assertTrue(game.shows("rank cadet"));

        // While soundOn is 1, playSound must reach the tone call, so the helper reports a blocked
        // thread.
        assertTrue(blocksOnTone(game.canvas.sound));
        game.key(DOWN).key(FIRE).tick(1);
        assertTrue(game.shows("sound off"));
        assertFalse(blocksOnTone(game.canvas.sound));

        game.key(DOWN).key(FIRE).tick(2);
        assertEquals(4, game.canvas.screen);
    }

    // Whether playSound reaches Manager.playTone, which waits while the test holds its lock
    private static boolean blocksOnTone(final SoundPlayer sound) throws InterruptedException {
        Thread player = new Thread() {
            public void run() {
                sound.playSound(10);
            }
        };
        boolean blocked;
        // With the lock held, a thread that reaches the tone call cannot finish; one that returns
        // early because sound is off ends within the 500 ms wait.
        synchronized (Manager.class) {
            player.start();
            player.join(500);
            blocked = player.isAlive();
        }
        // Waits again after the lock is released so the tone thread has ended before the test goes
        // on.
        player.join();
        return blocked;
    }

    @Test
    public void highestScoreShowsTheThreeRankRecords() throws Exception {
        Game game = Game.atMenu();
        // Records 1 to 3 are the best scores for cadet, private and general, shown under the
        // labels checked below.
        int[] scores = {120, 450, 900};
        for (int rank = 1; rank <= 3; rank++) {
            game.canvas.store.selectForWrite(rank);
            game.canvas.store.write(scores[rank - 1], 0);
        }
        // UP twice from item 1 wraps to 5, then lands on 4, the high-score screen.
        game.key(UP).key(UP).key(FIRE).tick(2);
        assertTrue(game.shows("HIGH GENERALS:"));
        assertTrue(game.shows("cadet :120"));
        assertTrue(game.shows("private :450"));
        assertTrue(game.shows("generals :900"));
        game.key(Canvas.KEY_NUM5).tick(2);
        assertEquals(4, game.canvas.screen);
    }

    @Test
    public void exitGameEndsTheMidlet() throws Exception {
        Game game = Game.atMenu();
        assertEquals(game.canvas.midlet, MIDletBridge.getCurrentMIDlet());
        // UP from item 1 wraps to item 5, exit game; the key alone ends the MIDlet, with no tick
        // needed.
        game.key(UP).key(FIRE);
        assertNull(game.canvas.repaintTimer);
        assertNotSame(game.canvas.midlet, MIDletBridge.getCurrentMIDlet());
        // Clears the static so the next Game.start does not call destroyApp on a MIDlet that has
        // already ended.
        ww_Main.canvas = null;
    }

    @Test
    public void playWalksShootsBoardsLeavesAndChangesPlayer() throws Exception {
        Game game = Game.atMenu().newGame();
        Creature walker = game.player();
        int x = walker.x;
        // Twenty frames with key 6 held must carry the walker more than 40 pixels to the right.
        game.hold(Canvas.KEY_NUM6, 20);
        assertTrue(walker.x > x + 40);

        // Fire is held for three frames, yet only one shot is expected to be counted.
        game.hold(FIRE, 3);
        assertEquals(1, GameState.shotCount);

        // Key 0 puts the walker into a nearby tank: the tank becomes the player, gets a crew, and
        // the walker's slot is freed.
        game.hold(Canvas.KEY_NUM0, 1);
        Creature tank = game.player();
        assertEquals(GameState.TYPE_TANK, tank.kind);
        assertEquals(1, tank.ridden);
        assertEquals(0, walker.life);

        // A second press of key 0 lets a soldier out again and leaves the tank without a crew.
        game.hold(Canvas.KEY_NUM0, 1);
        assertEquals(GameState.TYPE_SOLDIER, game.player().kind);
        assertEquals(0, tank.ridden);

        int me = GameState.playerIndex;
        // The friendly soldier wanders at random; bring it within half a view of the player
        for (Creature friend : game.state.creatures) {
            if (friend.life > 0 && friend.kind == GameState.TYPE_SOLDIER && friend != game.player()) {
                friend.x = game.player().x + 16;
                friend.y = game.player().y;
            }
        }
        // The hash key must pass control to another friendly soldier, one in a different slot.
        game.key(Canvas.KEY_POUND).tick(1);
        assertTrue(GameState.playerIndex != me);
        assertEquals(GameState.TYPE_SOLDIER, game.player().kind);
        assertEquals(GameState.TYPE_TANK, game.player().team);
    }

    @Test
    public void pauseResumesPlayOrQuitsToMainMenu() throws Exception {
        Game game = Game.atMenu().newGame();
        // The left soft key pauses the game: the pause screen 1 is shown in menu mode.
        game.key(LEFT_SOFT).tick(1);
        assertEquals(1, game.canvas.screen);
        assertEquals(ww_Main.menuMode, game.canvas.mode);
        assertTrue(game.shows("game paused"));

        int ticks = game.state.tickCount;
        // FIRE on the first pause item resumes play, and the game clock must move on again.
        game.key(FIRE).tick(2);
        assertEquals(ww_Main.gameMode, game.canvas.mode);
        assertTrue(game.state.tickCount > ticks);

        // The second pause item quits to the main menu.
        game.key(LEFT_SOFT).tick(1).key(DOWN).key(FIRE).tick(2);
        assertEquals(4, game.canvas.screen);
        assertEquals(ww_Main.menuMode, game.canvas.mode);
        assertTrue(game.shows("new game"));
    }

    @Test
    public void reachingTheFlagEndsTheMissionAndTheSixthCompletesTheGame() throws Exception {
        Game game = Game.atMenu().newGame();
        // With 3 kills and 4 shots set beforehand, the mission bonus, and with it the score, is
        // expected to be 1500.
        GameState.kills = 3;
        GameState.shotCount = 4;
        game.walkIntoFlag();
        assertEquals(11, game.canvas.screen);
        assertEquals(1500, GameState.score);
        assertTrue(game.shows("MISSION OVER!"));
        assertTrue(game.shows("bonus : 1500"));

        // Leaving the mission-over screen must open the brief for mission index 1 and save that
        // index in record 8.
        game.key(Canvas.KEY_NUM5).tick(2);
        assertEquals(5, game.canvas.screen);
        assertEquals(1, GameState.levelIndex);
        game.canvas.store.selectForRead(8);
        assertEquals(1, game.canvas.store.read());
        assertTrue(game.shows("Your company"));

        // Index 5 is the sixth mission; resuming from it and reaching its flag leads to screen 2
        // with "GAME COMPLETE!".
        game.canvas.store.selectForWrite(8);
        game.canvas.store.write(5, 0);
        game = game.restart().toMenu();
        game.key(DOWN).key(FIRE).tick(2).key(Canvas.KEY_NUM5).tick(18);
        assertEquals(5, GameState.levelIndex);
        game.walkIntoFlag();
        game.key(Canvas.KEY_NUM5).tick(2);
        assertEquals(2, game.canvas.screen);
        assertTrue(game.shows("GAME COMPLETE!"));
    }

    @Test
    public void deathOfTheLastSoldierLeadsToResultAndStoresBetterScore() throws Exception {
        Game game = Game.atMenu();
        // Game.start sets rank 1, so record 1 holds the best score the test is about to beat.
        game.canvas.store.selectForWrite(1);
        game.canvas.store.write(300, 0);
        game.newGame();
        Creature me = game.player();
        // The player is moved to tile 30,30 before the shot is placed on it.
        me.x = 30 * GameState.TILE_SIZE;
        me.y = 30 * GameState.TILE_SIZE;
        GameState.score = 700;
        // A 120-point enemy shot must kill the player within two frames and show the result screen
        // 2.
        game.enemyShotAt(me, 120);
        game.tick(2);
        assertEquals(2, game.canvas.screen);
        assertTrue(game.shows("you were K.I.A."));

        // Leaving the result screen stores 700 in the rank's record because it beats the 300
        // stored before.
        game.key(Canvas.KEY_NUM5).tick(2);
        assertEquals(4, game.canvas.screen);
        game.canvas.store.selectForRead(1);
        assertEquals(700, game.canvas.store.read());
    }
}
