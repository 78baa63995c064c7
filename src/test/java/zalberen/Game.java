package zalberen;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

/**
 * Starts ww_Main under MicroEmulator headless as the host does, then takes its canvas off the
 * display and drives it by hand: key events, RepaintTask.run() and paint, one frame at a time.
 */
class Game extends Graphics {

    final TankCanvas canvas;
    final GameState state;
    private final RepaintTask task;
    // Strings drawn by the last paint
    final List<String> texts = new ArrayList<String>();

    private Game(TankCanvas canvas) throws InterruptedException {
        this.canvas = canvas;
        this.state = canvas.state;
        while (canvas.repaintTimer == null) {
            Thread.sleep(10);
        }
        Display.getDisplay(canvas.midlet).setCurrent(new Canvas() {
            protected void paint(Graphics g) {
            }
        });
        canvas.stopRepaint();
        // An idle timer keeps paint from scheduling its own RepaintTask
        canvas.repaintTimer = new Timer(true);
        Thread.sleep(150);
        task = new RepaintTask(canvas);
    }

    // A new emulator and MIDlet, with an empty record store
    static Game start() throws InterruptedException {
        TankCanvas.soundOn = 0;
        TankCanvas.rank = 1;
        if (ww_Main.canvas != null) {
            ww_Main.canvas.midlet.destroyApp(true);
            ww_Main.canvas = null;
        }
        Headless.main(new String[] {"--appclassloader", "system", "zalberen.ww_Main"});
        return new Game(ww_Main.canvas);
    }

    // The MIDlet started again in the same emulator, so the record store is kept
    Game restart() throws InterruptedException {
        ww_Main.canvas = null;
        canvas.midlet.startApp();
        return new Game(ww_Main.canvas);
    }

    static Game atMenu() throws InterruptedException {
        return start().toMenu();
    }

    // From the credits through loading to the main menu
    Game toMenu() {
        return tick(15).key(Canvas.KEY_NUM5).tick(25).key(Canvas.KEY_NUM5).tick(2);
    }

    // Main menu item 1, then the brief, then the "get ready!" text until the world moves
    Game newGame() {
        return key(Canvas.KEY_POUND).tick(2).key(Canvas.KEY_NUM5).tick(18);
    }

    Game tick(int frames) {
        for (int i = 0; i < frames; i++) {
            task.run();
            texts.clear();
            canvas.paint(this);
        }
        return this;
    }

    Game key(int code) {
        canvas.keyPressed(code);
        canvas.keyReleased(code);
        return this;
    }

    // Held for the given number of frames
    Game hold(int code, int frames) {
        canvas.keyPressed(code);
        tick(frames);
        canvas.keyReleased(code);
        return this;
    }

    // Puts the player's walker just left of the flag and walks it in until the mission is over
    Game walkIntoFlag() {
        for (int col = 1; col < GameState.mapCols; col++) {
            for (int row = 0; row < GameState.mapRows; row++) {
                if (state.checkTileMatch(col, row, GameState.FLAG_TILE, GameState.FLAG_TILE) == 1) {
                    player().x = col * GameState.TILE_SIZE - 12;
                    player().y = row * GameState.TILE_SIZE + 3;
                }
            }
        }
        canvas.keyPressed(Canvas.KEY_NUM6);
        for (int i = 0; i < 20 && canvas.screen != 11; i++) {
            tick(1);
        }
        canvas.keyReleased(Canvas.KEY_NUM6);
        return tick(1);
    }

    // An enemy walker's shot placed inside the target's box, credited to the first enemy
    int enemyShotAt(Creature target, int damage) {
        int shot = state.addProjectile(target.x + 1, target.y + 1, 0,
                (byte) (GameState.FX_ENEMY_SHOT + GameState.TYPE_SKELETON), (byte) 0);
        state.projectiles[shot].damage = (byte) damage;
        state.projectiles[shot].team = GameState.TYPE_JEEP;
        for (byte slot = 0; slot < GameState.MAX_CREATURES; slot++) {
            if (state.creatures[slot].life > 0 && state.creatures[slot].team == GameState.TYPE_JEEP) {
                state.projectiles[shot].tag = slot;
            }
        }
        return shot;
    }

    Creature player() {
        return state.creatures[GameState.playerIndex];
    }

    boolean shows(String text) {
        return texts.contains(text);
    }

    public void drawString(String s, int x, int y, int anchor) {
        texts.add(s);
    }

    public void drawImage(Image img, int x, int y, int anchor) {
    }

    public void fillRect(int x, int y, int width, int height) {
    }

    public void setColor(int rgb) {
    }

    public void setFont(Font font) {
    }
}
