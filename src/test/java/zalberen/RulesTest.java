/*
 * Checks the game rules one at a time inside a real game started through Game.atMenu, calling
 * GameState's damage, spawn, projectile and tile methods directly and reading back lives, scores,
 * messages and map tiles. Shots are made with addProjectile and then given a team and an owner
 * slot by hand, so kills are credited to the player. Map contents are checked with checkTileMatch,
 * which returns 1 for a tile whose code lies in the given range. The last test checks the record
 * store on its own, through two SaveData objects opened on the same store.
 */
package zalberen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// The game rules that play rests on, each checked in a game started as the host starts it.
public class RulesTest {

    // A shot of the player's walker, credited to the player
    private static byte playerShot(GameState state) {
        // The shot starts at 0,0; callers that need it to hit something move it afterwards.
        byte shot = (byte) state.addProjectile(0, 0, 0,
                (byte) (GameState.FX_PLAYER_SHOT + GameState.TYPE_SOLDIER), (byte) 0);
        // The owner slot decides who is credited with kills, and TYPE_TANK is the player's side.
        state.projectiles[shot].tag = GameState.playerIndex;
        state.projectiles[shot].team = GameState.TYPE_TANK;
        return shot;
    }

    private static int countTiles(GameState state, int code) {
        int found = 0;
        for (int col = 0; col < GameState.mapCols; col++) {
            for (int row = 0; row < GameState.mapRows; row++) {
                // Each tile whose code equals code adds 1 to the count.
                found += state.checkTileMatch(col, row, code, code);
            }
        }
        return found;
    }

    @Test
    public void damageIsAThirdOnTanksHalfOnJeepsWholeOnWalkers() throws Exception {
        GameState state = Game.atMenu().newGame().state;
        byte shot = playerShot(state);
        byte tank = state.spawnCreature(GameState.TYPE_TANK, GameState.TYPE_JEEP);
        byte jeep = state.spawnCreature(GameState.TYPE_JEEP, GameState.TYPE_JEEP);
        byte walker = state.spawnCreature(GameState.TYPE_SKELETON, GameState.TYPE_JEEP);
        // With 30 points each, the expected lives come out as 100 - 30/3 = 90 for the tank, 100 -
        // 30/2 = 85 for the jeep and 100 - 30 = 70 for the walker.
        state.applyDamage(tank, 30, 1, shot);
        state.applyDamage(jeep, 30, 1, shot);
        state.applyDamage(walker, 30, 1, shot);
        assertEquals(90, state.creatures[tank].life);
        assertEquals(85, state.creatures[jeep].life);
        assertEquals(70, state.creatures[walker].life);

        // A shot that hits and leaves the walker alive hurts it once
        state.creatures[walker].x = 30 * GameState.TILE_SIZE;
        state.creatures[walker].y = 30 * GameState.TILE_SIZE;
        byte hit = playerShot(state);
        // The shot is placed one pixel inside the walker's box so that a single projectile update
        // finds the hit.
        state.projectiles[hit].x = state.creatures[walker].x + 1;
        state.projectiles[hit].y = state.creatures[walker].y + 1;
        state.projectiles[hit].damage = 30;
        state.updateProjectiles(null);
        // The hit takes the walker from 70 to 40, and the shot's life drops to 0, so it cannot hit
        // again.
        assertEquals(40, state.creatures[walker].life);
        assertEquals(0, state.projectiles[hit].life);
    }

    @Test
    public void killsScoreAndPromoteTheShooter() throws Exception {
        GameState state = Game.atMenu().newGame().state;
        Creature player = state.creatures[GameState.playerIndex];
        byte shot = playerShot(state);

        byte walker = state.spawnCreature(GameState.TYPE_SKELETON, GameState.TYPE_JEEP);
        // The enemy's own rank is set to 2; killing it gives 1 kill, 30 points and raises the
        // player's rank to 1.
        state.creatures[walker].tag = 2;
        state.applyDamage(walker, 100, 1, shot);
        assertEquals(0, state.creatures[walker].life);
        assertEquals(1, GameState.kills);
        assertEquals(30, GameState.score);
        assertEquals(1, player.tag);

        // The second kill brings a promotion message.
        state.applyDamage(state.spawnCreature(GameState.TYPE_SKELETON, GameState.TYPE_JEEP), 100, 1, shot);
        assertEquals(2, GameState.kills);
        assertEquals("Congratulations!", state.messageTitle);
        assertEquals("you are promoted!", state.messageBody);

        // A tank kill counts twice, taking kills from 2 to 4, and lifts the score to 100 and the
        // player's rank to 4.
        state.applyDamage(state.spawnCreature(GameState.TYPE_TANK, GameState.TYPE_JEEP), 300, 1, shot);
        assertEquals(4, GameState.kills);
        assertEquals(100, GameState.score);
        assertEquals(4, player.tag);
        assertEquals("You destroyed a tank!", state.messageTitle);
    }

    @Test
    public void medikitHealsUpTo120AndIsUsedUp() throws Exception {
        Game game = Game.atMenu().newGame();
        for (int col = 0; col < GameState.mapCols; col++) {
            for (int row = 0; row < GameState.mapRows; row++) {
                // Puts the player one pixel inside the last medikit tile (code 104) found in the
                // map.
                if (game.state.checkTileMatch(col, row, 104, 104) == 1) {
                    game.player().x = col * GameState.TILE_SIZE + 1;
                    game.player().y = row * GameState.TILE_SIZE + 1;
                }
            }
        }
        game.tick(1);
        // One frame on the kit must raise life to 120 and remove every code-104 tile from the map.
        assertEquals(120, game.player().life);
        assertEquals(0, countTiles(game.state, 104));
        assertTrue(game.state.messageBody.endsWith(" medikit!"));
    }

    @Test
    public void onlyTankShellsClearBarbedWire() throws Exception {
        Game game = Game.atMenu().newGame();
        GameState state = game.state;
        int row = GameState.mapRows / 2;
        int wire = countTiles(state, 31) + countTiles(state, 32);
        // A tank shell at column 10 and a soldier shot at column 14, both on the middle row, each
        // 2 pixels inside their tile.
        int[] kinds = {GameState.FX_PLAYER_SHOT + GameState.TYPE_TANK,
                GameState.FX_PLAYER_SHOT + GameState.TYPE_SOLDIER};
        for (int i = 0; i < kinds.length; i++) {
            state.addProjectile((10 + 4 * i) * GameState.TILE_SIZE + 2, row * GameState.TILE_SIZE + 2,
                    0, (byte) kinds[i], (byte) 0);
        }
        game.tick(1);
        // Only one wire tile is expected to go, the one under the tank shell, which becomes ground
        // tile 5.
        assertEquals(wire - 1, countTiles(state, 31) + countTiles(state, 32));
        assertEquals(1, state.checkTileMatch(10, row, 5, 5));
    }

    @Test
    public void spawnMarkersPlaceUnitsAndLeaveGround() throws Exception {
        GameState state = Game.atMenu().newGame().state;
        // startLevel runs again on the level newGame already started, so the spawn markers are
        // read afresh.
        state.startLevel();
        int t = GameState.TILE_SIZE;
        int enemies = 0;
        for (int i = 0; i < GameState.MAX_CREATURES; i++) {
            Creature c = state.creatures[i];
            if (c.life > 0 && c.team == GameState.TYPE_JEEP) {
                assertEquals(GameState.TYPE_SKELETON, c.kind);
                enemies++;
            }
        }
        // Four enemies are expected, all walkers; friendly units sit on the marker tiles given in
        // tile units below.
        assertEquals(4, enemies);
        assertUnit(state.creatures[GameState.playerIndex], GameState.TYPE_SOLDIER, 5 * t, 5 * t);
        assertUnit(state.creatures[1], GameState.TYPE_TANK, 10 * t, 5 * t);
        assertUnit(state.creatures[2], GameState.TYPE_SOLDIER, 8 * t, 8 * t);
        assertUnit(state.creatures[3], GameState.TYPE_JEEP, 5 * t, 9 * t);
        // Of the codes 70 to 75, only FLAG_TILE must remain on the map, exactly once.
        for (int code = 70; code <= 75; code++) {
            assertEquals(code == GameState.FLAG_TILE ? 1 : 0, countTiles(state, code));
        }
    }

    private static void assertUnit(Creature c, byte kind, int x, int y) {
        assertEquals(kind, c.kind);
        assertEquals(GameState.TYPE_TANK, c.team);
        assertEquals(x, c.x);
        assertEquals(y, c.y);
    }

    @Test
    public void recordsReadZeroUntilWrittenAndKeepWhatWasWritten() throws Exception {
        // Game.start opens the emulator with an empty record store, so nothing is left over from
        // earlier tests.
        Game.start();
        SaveData data = new SaveData();
        data.open();
        // Record 15 has never been written and reads 0.
        data.selectForRead(15);
        assertEquals(0, data.read());
        data.selectForWrite(6);
        data.write(41, 0);
        // selectForWrite(6) also added an empty record 5, and a record shorter than 4 bytes reads
        // 0.
        data.selectForRead(5);
        assertEquals(0, data.read());

        // A second SaveData opened on the same store sees the value written by the first.
        SaveData again = new SaveData();
        again.open();
        again.selectForRead(6);
        assertEquals(41, again.read());
    }
}
