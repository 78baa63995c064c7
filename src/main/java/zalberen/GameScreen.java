/*
 * Runs the game's full-screen canvas: during play it turns key events into held and pressed flags
 * on GameState, and otherwise it drives a numbered menu state machine (screenState) whose screens
 * drawFrame draws. paint starts a Timer running a RepaintTask on its first call and copies the
 * canvas size into fields and into GameState. It then either runs GameState's update and draw
 * passes or draws the current menu screen. Menu input and menu text both wait until slideX passes
 * canvasWidth / 2 - 5, and each menu transition lowers slideX and sets busy. ScoreStore slots 1 to
 * 3 hold the best score for each rank, slot 8 holds the mission index, and slot 15 is read when
 * resuming.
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

/**
 * A FullCanvas that owns the GameState, SoundPlayer and ScoreStore. It keeps the menu state, the
 * get-ready countdown and the loading counter that run around the GameState game loop.
 */
class GameScreen extends FullCanvas {
   /**
    * Cached canvas size, refreshed from getWidth/getHeight on every paint; the menu gate and all
    * centred text use these values.
    */
   public int canvasWidth;
   public int canvasHeight;
   /**
    * One-based cursor in the current menu. Its range depends on the screen: 1..2 in the pause
    * menu, 1..7 in the main menu, and 1..levelCount + 1 in vehicle selection.
    */
   public int menuSelection = 1;
   /**
    * Current menu screen. drawFrame maps it as 1 pause, 2 end screen, 3 third summary, 4 main
    * menu, 5 mission brief, 6 vehicle stats, 8 instructions, 9 high ranks, 11 mission complete, 12
    * credits and 13 legal image. State 0 is entered after loading and draws only the idle hint.
    * Startup begins at 12.
    */
   public int screenState = 12;	
   /**
    * Set to 1 whenever keyPressed starts a menu transition; nothing in this class reads it back.
    */
   byte busy;   
   /**
    * Slide position of the heading image. drawFrame uses it as the x of backImage, and
    * drawTitleImage as a y offset. Menu keys and menu text only take effect while it is above
    * canvasWidth / 2 - 5.
    */
   byte slideX;
   byte slideStart = 0;
   /**
    * When positive, drawFrame draws the title heading at a slideX-based height instead of
    * backImage.
    */
   byte transitionPhase;
   /**
    * Sound toggle flipped between 1 and 0 by main menu item 5; the menu shows "on" only for 1.
    */
   public static int soundOn = 1;
   public static int difficulty = 1;
   /**
    * Difficulty rank 1..3, cycled by main menu item 4. It also selects the ScoreStore slot that
    * saveRankScore compares against.
    */
   public static int rank = 1;
   /**
    * Static idle counter; once it exceeds 20, drawFrame shows the key hint at the bottom of menu
    * screens.
    */
   public static int idleTicks;
   /**
    * 0 for a new game and 1 for a resumed one; the mission brief key handler reads it and resets
    * it to 0 once the mission starts.
    */
   int playMode = 0;
   /**
    * Loading countdown. 0 means idle, 2 is set by the credits key press, and drawFrame counts it
    * up and loads assets once it passes 10.
    */
   int loadingTicks = 0;
   /**
    * Play-time counter, incremented once per game-view paint after the get-ready message.
    * drawMissionComplete converts it to minutes and seconds.
    */
   int gameTicks;
   /**
    * Scratch string reused by every draw method; each method sets it, measures it into textWidth
    * and draws it.
    */
   String text;
   Image backImage;
   String rankLabel1 = "Rank 1 :";
   String rankLabel2 = "Rank 2 :";
   String rankLabel3 = "Rank 3 :";
   int textWidth;
   /**
    * The get-ready banner rises by readyTicks pixels. readyDone switches to 1 when it finishes,
    * and only then does paint advance the world.
    */
   int readyTicks = 0;
   int readyDone = 0;
   /**
    * Each label is drawn twice: first in shadowColor offset one pixel right and down, then in a
    * brighter colour on top.
    */
   int shadowColor = 0x000000;
   int titleColor = 0x444444;
   int textColor = 0xDDDDDD;
   int highlightColor = 0xffffff;
   /**
    * Row spacing for all menu text, recomputed in the constructor as the font height plus one
    * pixel.
    */
   private int lineHeight = 12;
   /**
    * Compared against ww_Main.gameView to choose between game input and rendering and menu input
    * and rendering.
    */
   public int currentView;
   /**
    * 40 rows of four ints; the constructor clears column 1 of every row.
    */
   int[][] sprites;
   public Font font;
   public ww_Main midlet;
   public ScoreStore scoreStore;
   private Display display;
   public Timer ticker;
   private TimerTask repaintTask;
   public GameState gameState;
   public SoundPlayer soundPlayer;
   /**
    * Allocated as 11 rows of two ints in the constructor; no other code here uses it.
    */
   public int[][] cellScores;
   /**
    * Scratch int shared by several methods: the rank for its label, the current third, the mission
    * before increment, and the next mission number.
    */
   int tempValue;
   int levelCount;
   int moveTicks = 0;
   int fireTicks = 0;
   int pendingScore = 0;
   int ammoCount = 0;
   Random random = new Random();

   /**
    * Wires the components together and loads the saved progress. GameState and SoundPlayer get
    * this canvas, so they must be built before any paint or key event. ScoreStore must be opened
    * before any slot is selected.
    */
   public GameScreen(ww_Main midlet) {
      this.midlet = midlet;
      this.gameState = new GameState(this);
      this.soundPlayer = new SoundPlayer(this);
      this.scoreStore = new ScoreStore();
      this.display = Display.getDisplay(midlet);
      this.cellScores = new int[11][2];
      this.gameTicks = 0;
      this.scoreStore.open();

      // Slot 1 is read into levelCount here. The same slot holds the rank-1 best score in
      // saveRankScore and drawHighRanks.
      this.scoreStore.selectForWrite(1);
      this.scoreStore.selectForRead(1);
      this.levelCount = this.scoreStore.read();
      this.slideStart = -60;

      // Slot 8 holds the mission index written by storeMissionScore. Any value above 5 restarts
      // the campaign at 0, so 0..5 are kept as stored.
      this.scoreStore.selectForRead(8);
      this.gameState.savedMission = this.scoreStore.read();
      if (this.gameState.savedMission > 5) {
    	  this.gameState.savedMission = 0;
      }

      this.sprites = new int[40][4];

      // The legal image doubles as the first backdrop. A failed load is swallowed and leaves
      // backdropImage unassigned here.
      try {
         this.gameState.backdropImage = Image.createImage("/legal.png");
      } catch (Exception ignored) {
      }

      // The default font is fetched and then replaced by the MIDP system face in plain style and
      // small size (0, 0, 8). lineHeight follows from whichever font is kept.
      this.font = Font.getDefaultFont();
      this.font = Font.getFont(0,0,8);
      this.lineHeight = this.font.getHeight() + 1;

      // Marks every sprite row's column 1 as 0 before any game code runs.
      for(int spriteLoop = 0; spriteLoop < 40; ++spriteLoop) {
         this.sprites[spriteLoop][1] = 0;
      }

   }

   /**
    * Cancels the repaint timer and clears the field. Because paint recreates the timer whenever
    * ticker is null, the next paint call restarts ticking.
    */
   public void stopTimer() {
      if (this.ticker != null) {
         this.ticker.cancel();
         this.ticker = null;
      }
   }

   /**
    * Leaves the game view for the menu view and selects the menu screen, writing through the
    * static ww_Main.gameScreen reference rather than through this.
    */
   void setNextScreen(int screen) {
      ww_Main.gameScreen.currentView = ww_Main.menuView;
      ww_Main.gameScreen.screenState = screen;
   }

   /**
    * Clears held flags both by raw key code and by game action, so a key mapped either way is
    * released. The matching pressed flags set in handleKeyAction are left as they are.
    */
   protected void keyReleased(int keyCode) {
      int gameAction = this.getGameAction(keyCode);
      // -1..-4 are the Nokia direction codes.
      switch(keyCode) {
      case -1:
         this.gameState.upHeld = false;
         break;
      case -2:
         this.gameState.downHeld = false;
         break;
      case -3:
         this.gameState.leftHeld = false;
         break;
      case -4:
         this.gameState.rightHeld = false;
         break;
      case KEY_POUND:
         this.gameState.poundHeld = false;
         break;
      case KEY_STAR:
         this.gameState.starHeld = false;
         break;
      case KEY_NUM0:
         this.gameState.key0Held = false;
         break;
      case KEY_NUM1:
         this.gameState.key1Held = false;
         break;
      case KEY_NUM2:
         this.gameState.key2Held = false;
         break;
      case KEY_NUM3:
         this.gameState.key3Held = false;
         break;
      case KEY_NUM4:
         this.gameState.key4Held = false;
         break;
      case KEY_NUM5:
         this.gameState.key5Held = false;
         break;
      case KEY_NUM6:
         this.gameState.key6Held = false;
         break;
      case KEY_NUM7:
         this.gameState.key7Held = false;
         break;
      case KEY_NUM8:
         this.gameState.key8Held = false;
         break;
      case KEY_NUM9:
         this.gameState.key9Held = false;
      }

      // Second pass by game action; FIRE is only tracked this way, since no raw code is mapped to
      // fireHeld.
      switch(gameAction) {
      case UP:
         this.gameState.upHeld = false;
         break;
      case LEFT:
         this.gameState.leftHeld = false;
         break;
      case RIGHT:
         this.gameState.rightHeld = false;
         break;
      case DOWN:
         this.gameState.downHeld = false;
         break;
      case FIRE:
         this.gameState.fireHeld = false;
      }

   }

   /**
    * Auto-repeat is handled exactly like a new press, so holding a key keeps stepping menu cursors
    * and re-setting pressed flags during play.
    */
   protected void keyRepeated(int keyCode) {
      this.keyPressed(keyCode);
   }

   /**
    * Game-view input: each recognised key sets both a held flag, which keyReleased clears, and a
    * pressed flag. Key -6 instead leaves the game view for the pause menu with the cursor on
    * "resume".
    */
   protected void handleKeyAction(int keyCode,  int gameAction) {
      switch(keyCode) {
      case -6:
		  this.setNextScreen(1); //MENU_PAUSE
          this.menuSelection = 1;
          break;
      case -4:
         this.gameState.rightHeld = true;
         this.gameState.rightPressed = true;
         break;
      case -3:
         this.gameState.leftHeld = true;
         this.gameState.leftPressed = true;
         break;
      case -2:
         this.gameState.downHeld = true;
         this.gameState.downPressed = true;
         break;
      case -1:
         this.gameState.upHeld = true;
         this.gameState.upPressed = true;
         break;
      case KEY_POUND:
         this.gameState.poundHeld = true;
         this.gameState.poundPressed = true;
         break;
      case KEY_STAR:
         this.gameState.starHeld = true;
         this.gameState.starPressed = true;
         break;
      case KEY_NUM0:
         this.gameState.key0Held = true;
         this.gameState.key0Pressed = true;
         break;
      case KEY_NUM1:
         this.gameState.key1Held = true;
         this.gameState.key1Pressed = true;
         break;
      case KEY_NUM2:
         this.gameState.key2Held = true;
         this.gameState.key2Pressed = true;
         break;
      case KEY_NUM3:
         this.gameState.key3Held = true;
         this.gameState.key3Pressed = true;
         break;
      case KEY_NUM4:
         this.gameState.key4Held = true;
         this.gameState.key4Pressed = true;
         break;
      case KEY_NUM5:
         this.gameState.key5Held = true;
         this.gameState.key5Pressed = true;
         break;
      case KEY_NUM6:
         this.gameState.key6Held = true;
         this.gameState.key6Pressed = true;
         break;
      case KEY_NUM7:
         this.gameState.key7Held = true;
         this.gameState.key7Pressed = true;
         break;
      case KEY_NUM8:
         this.gameState.key8Held = true;
         this.gameState.key8Pressed = true;
         break;
      case KEY_NUM9:
         this.gameState.key9Held = true;
         this.gameState.key9Pressed = true;
      }

      // FIRE is matched by game action rather than by raw code, so it works on whatever key the
      // device maps to fire.
      switch(gameAction) {
      case FIRE:
         this.gameState.fireHeld = true;
         this.gameState.firePressed = true;
      default:
      }
   }

   /**
    * Dispatches input. In the game view keys go to handleKeyAction. Otherwise the branch on
    * screenState runs only once slideX has passed canvasWidth / 2 - 5, so presses during a slide
    * are ignored. Most branches start the next transition by setting busy, lowering slideX and
    * choosing the next screenState.
    */
   protected void keyPressed(int keyCode) {
      int gameAction = this.getGameAction(keyCode);
      int keyMode = 0;
      if (this.currentView == ww_Main.gameView) {
         this.handleKeyAction(keyCode, gameAction);
      } else if (this.slideX > this.canvasWidth / 2 - 5) {
         // menu screens only react once the heading has slid into place
         int spriteLoop;
         int cell;
         switch(this.screenState) {
         // State 0, shown after loading: any key moves to the main menu.
         case 0:
            this.screenState = 4;
            this.busy = 1;
            this.slideX -= 5;
            break;
         // Pause menu: star, pound and -6 act as FIRE, and up/down wrap the cursor between 1 and
         // 2.
         case 1:
            if (keyCode == KEY_STAR || keyCode == KEY_POUND || keyCode==-6) {
               gameAction = FIRE;
            }

            switch(gameAction) {
            case UP:
               this.soundPlayer.play(9);
               --this.menuSelection;
               if (this.menuSelection < 1) {
                  this.menuSelection = 2;
               }
               break;
            case DOWN:
               this.soundPlayer.play(9);
               ++this.menuSelection;
               if (this.menuSelection > 2) {
                  this.menuSelection = 1;
               }
               break;
            case FIRE:
               this.soundPlayer.play(10);
               switch(this.menuSelection) {
               // "resume" returns to the play state. The smaller slideX step (2 instead of 5) is
               // the only difference in how the slide starts.
               case 1:
                  this.busy = 1;
                  this.slideX -= 2;
                  this.screenState = ww_Main.playState;
                  break;
               // "quit game" goes back to the main menu and resets the cursor so the menu opens on
               // its first item.
               case 2:
                  this.screenState = 4;
                  this.busy = 1;
                  this.slideX -= 5;
                  this.menuSelection = 1;
               default:
               }
            }
            break;
         // End screen: any key records the score for the current rank before returning to the main
         // menu.
         case 2:
            this.saveRankScore();
            this.busy = 1;
            this.slideX -= 2;
            this.screenState = 4;
            break;
         // Third summary: each key flips playDirection between 1 and -1. After the third third the
         // mission-complete screen follows; otherwise play resumes with currentThird advanced by
         // one.
         case 3:
            if (this.gameState.playDirection == 1) {
               this.gameState.playDirection = -1;
            } else {
               this.gameState.playDirection = 1;
            }

            if (this.gameState.currentThird == 3) {
               this.busy = 1;
               this.slideX -= 4;
               this.screenState = 11;
            } else {
               this.busy = 1;
               this.slideX -= 5;
               this.screenState = ww_Main.playState;
               this.soundPlayer.play(1);
               this.readyDone = 0;
               ++this.gameState.currentThird;
            }
            break;
         // Main menu: seven items with wraparound, so up from 1 goes to 7 and down from 7 goes to
         // 1.
         case 4:
            if (keyCode == KEY_STAR || keyCode == KEY_POUND || keyCode==-6) {
               gameAction = FIRE;
            }

            switch(gameAction) {
            case UP:
               this.soundPlayer.play(9);
               --this.menuSelection;
               if (this.menuSelection < 1) {
                  this.menuSelection = 7;
               }
               break;
            case DOWN:
               this.soundPlayer.play(9);
               ++this.menuSelection;
               if (this.menuSelection > 7) {
                  this.menuSelection = 1;
               }
               break;
            case FIRE:
               switch(this.menuSelection) {
               // "new game" starts from mission 0 in playMode 0 and resets the play timer.
               // prepareMission runs before the brief is shown.
               case 1:
                  this.soundPlayer.play(10);
                  this.screenState = 5;
                  this.playMode = 0;
                  this.gameState.mission = 0;
                  this.gameState.prepareMission();
                  this.busy = 1;
                  this.slideX -= 5;
                  this.gameTicks = 0;
                  break;
               // "resume" loads the saved mission index and marks playMode 1, which the brief's
               // key handler uses to restore from the store.
               case 2:
                  this.soundPlayer.play(10);
                  this.screenState = 5;
                  this.playMode = 1;
                  this.gameState.mission = this.gameState.savedMission;
                  this.gameState.prepareMission();
                  this.busy = 1;
                  this.slideX -= 5;
                  this.gameTicks = 0;
                  break;
               case 3:
                  this.soundPlayer.play(10);
                  this.screenState = 8;
                  this.busy = 1;
                  this.slideX -= 5;
                  break;
               // Rank and sound change in place without a transition or sound, so the menu stays
               // open and redraws the new label. Rank cycles 1, 2, 3, 1.
               case 4:
                  ++rank;
                  if (rank > 3) {
                     rank = 1;
                  }
                  break;

               case 5:
                    if (soundOn==0) {
                       soundOn = 1;
                    } else {
                       soundOn = 0;
                    }
               break;

               case 6:
                  this.soundPlayer.play(10);
                  this.screenState = 9;
                  this.busy = 1;
                  this.slideX -= 5;
                  break;
               // "exit game" asks the MIDlet to destroy itself with unconditional set to false.
               case 7:
                  this.midlet.destroyApp(false);
               }
            }
            break;
         // Mission brief: any key saves the rank score and zeroes entries 0..3 of the per-third
         // player and enemy stat arrays. drawThirdSummary reads those entries by currentThird.
         case 5:
            this.gameState.selectedVehicle = 1;
            this.busy = 1;
            this.slideX -= 5;
            this.saveRankScore();

            for(spriteLoop = 0; spriteLoop < 4; ++spriteLoop) {
               this.gameState.playerGoals[spriteLoop] = 0;
               this.gameState.playerShots[spriteLoop] = 0;
               this.gameState.playerTally[spriteLoop] = 0;
               this.gameState.playerKos[spriteLoop] = 0;
               this.gameState.enemyGoals[spriteLoop] = 0;
               this.gameState.enemyShots[spriteLoop] = 0;
               this.gameState.enemyTally[spriteLoop] = 0;
               this.gameState.enemyKos[spriteLoop] = 0;
            }

            // A mission index past 5 means the campaign is over, so the end screen is shown
            // instead of starting play.
            if (this.gameState.mission > 5) {
               this.saveRankScore();
               System.out.println("UpdatedScore");
               this.screenState = 2;
               return;
            }

            this.screenState = ww_Main.playState;
            this.soundPlayer.play(1);
            // For a resumed game slot 15 is loaded into savedMission before startMission.
            // restoreMission then runs after startMission and may replace mission from slot 8.
            if (this.playMode == 1) {
               this.scoreStore.selectForRead(15);
               this.gameState.savedMission = this.scoreStore.read();
            }

            this.gameState.startMission();
            if (this.playMode == 1) {
               this.restoreMission();
            }

            this.playMode = 0;
            this.readyDone = 0;
            break;
         // Vehicle selection. levelCount is set to 1 just before its range check, so the cursor
         // wraps between 1 and 2: left from 1 gives 2, right from 2 gives 1.
         case 6:
            this.scoreStore.selectForRead(1);
            this.levelCount = 1;
            if (this.levelCount < 1) {
               this.levelCount = 4;
            }

            if (keyCode == KEY_STAR || keyCode == KEY_POUND || keyCode==-6) {
               gameAction = FIRE;
            }

            switch(gameAction) {
            case LEFT:
               --this.menuSelection;
               if (this.menuSelection < 1) {
                  this.menuSelection = this.levelCount + 1;
               }
               break;
            case RIGHT:
               ++this.menuSelection;
               if (this.menuSelection > this.levelCount + 1) {
                  this.menuSelection = 1;
               }
               break;
            // Confirming stores the cursor as selectedVehicle. Vehicle 1 gets vehicleMode 2 and
            // any other gets vehicleMode 1.
            case FIRE:
               this.busy = 1;
               this.slideX -= 5;
               this.screenState = ww_Main.playState;
               this.soundPlayer.play(1);
               this.gameState.selectedVehicle = this.menuSelection;
               if (this.menuSelection == 1) {
                  this.gameState.vehicleMode = 2;
               } else {
                  this.gameState.vehicleMode = 1;
               }
            }
            break;
         // Instructions and high ranks both return to the main menu on any key.
         case 8:
            this.busy = 1;
            this.slideX -= 5;
            this.screenState = 4;
            break;
         case 9:
            this.busy = 1;
            this.slideX -= 5;
            this.screenState = 4;
            break;
         case 10:
         default:
            break;
         // Mission complete: tempValue keeps the mission index before it is advanced. Below 5 the
         // next brief follows and otherwise the end screen. With mission 4, tempValue is 4, the
         // brief for index 5 is next, and 5 is stored. With mission 5 the end screen follows, 6 is
         // stored, and drawEndScreen then shows the campaign as complete.
         case 11:
            this.busy = 1;
            this.slideX -= 4;
            this.tempValue = this.gameState.mission;
            this.gameState.rankings[0][0] = 99;
            if (this.tempValue < 5) {
               this.screenState = 5;
            } else {
               this.screenState = 2;
            }

            // randomly shift the scores of the other ranking entries
            for(cell = 1; cell < 10; ++cell) {
               // Rows 1..9 of rankings get their score shifted down by randomInt() % 180 or up by
               // randomInt() % 300 on a coin flip, and column 0 is set to the row number. For
               // example, a draw of 250 subtracts 70; keyMode adds 0.
               if (this.gameState.randomInt() % 2 == 1) {
                  this.gameState.rankings[cell][1] = this.gameState.rankings[cell][1] + keyMode - this.gameState.randomInt() % 180;
               } else {
                  this.gameState.rankings[cell][1] = this.gameState.rankings[cell][1] + keyMode + this.gameState.randomInt() % 300;
               }

               this.gameState.rankings[cell][0] = cell;
            }

            // The incremented mission goes to slot 8 and to savedMission so the main menu's resume
            // item points at the next mission, and the third counter starts again at 1.
            ++this.gameState.mission;
            this.storeMissionScore();
            this.gameState.savedMission = this.gameState.mission;
            this.gameState.currentThird = 1;
            if (this.tempValue > 5) {
               this.saveRankScore();
               System.out.println("UpdatedScore");
               this.screenState = 2;
            }
            break;
         // Credits: a key starts the loading count at 2 (drawFrame loads assets once it passes
         // 10), moves slideX far down and plays sound 6.
         case 12:
            this.loadingTicks = 2;
            this.busy = 1;
            this.slideX -= 120;
            this.soundPlayer.play(6);
            break;
         // The legal image returns to the credits screen.
         case 13:
            this.screenState = 12;
         }
      }

   }

   /**
    * Called for each frame. The first call, and any call after stopTimer, schedules a RepaintTask
    * on a fresh Timer with 100 ms delay and period. Canvas size is copied into both this class and
    * GameState before any drawing, since both lay out from it.
    */
   protected void paint(Graphics graphics) {
      if (this.ticker == null) {
         this.ticker = new Timer();
         this.repaintTask = new RepaintTask(this);
         this.ticker.schedule(this.repaintTask, 100L, 100L);
      }

      this.gameState.screenWidth = this.getWidth();
      this.gameState.screenHeight = this.getHeight();
      this.canvasHeight = this.getHeight();
      this.canvasWidth = this.getWidth();
      graphics.setFont(this.font);
      if (this.currentView == ww_Main.gameView) {
         // World updates run only after the get-ready banner has finished, while drawing runs
         // every frame so the scene is visible under the banner.
         ++this.gameState.frameCount;
         if (this.readyDone == 1) {
        	 this.gameTicks++;
            this.gameState.updateWorld(graphics);
            this.gameState.updateActors(graphics);
         }

         // Draw order is back to front: terrain first, then scenery, units, vehicles, projectiles,
         // explosions, the HUD, and the overlay on top.
         this.gameState.drawTerrain(graphics);
         this.gameState.drawScenery(graphics);
         this.gameState.drawUnits(graphics);
         this.gameState.drawVehicles(graphics);
         this.gameState.drawProjectiles(graphics);
         this.gameState.drawExplosions(graphics);
         this.gameState.drawHud(graphics);
         this.gameState.drawOverlay(graphics);
         if (this.readyDone != 1) {
            this.drawGetReady(graphics);
         }
      } else {
         this.drawFrame(graphics);
      }

   }

   /**
    * Raises the "get ready!" banner by two pixels per call from the screen centre. readyTicks goes
    * 2, 4, ..., 32, so the sixteenth call passes 30, sets readyDone and resets the count for the
    * next start. With anchor 24 (TOP|RIGHT), giving x as centre plus half the text width centres
    * the string.
    */
   void drawGetReady(Graphics graphics) {
      ++this.readyTicks;
      ++this.readyTicks;
      String message = "get ready!";
      int messageWidth = this.font.stringWidth(message);
      graphics.setColor(this.shadowColor);
      graphics.drawString(message, this.canvasWidth / 2 + messageWidth / 2 + 1, this.canvasHeight / 2 - this.readyTicks + 1, 24);
      graphics.setColor(this.highlightColor);
      graphics.drawString(message, this.canvasWidth / 2 + messageWidth / 2, this.canvasHeight / 2 - this.readyTicks, 24);
      if (this.readyTicks > 30) {
         this.readyDone = 1;
         this.readyTicks = 0;
      }

   }

   /**
    * Keeps the best score for the current rank: the slot is overwritten when the stored value is
    * lower than the current score or is 0. Stored 500 and score 700 writes 700. Stored 0 writes
    * any score.
    */
   protected void saveRankScore() {
      this.scoreStore.selectForRead(rank);
      int savedScore = this.scoreStore.read();
      if (savedScore < this.gameState.score || savedScore == 0) {
         this.scoreStore.selectForWrite(rank);
         this.scoreStore.write(this.gameState.score, 0);
      }

   }

   /**
    * Persists the mission index into slot 8, the slot the constructor reads back as savedMission.
    */
   protected void storeMissionScore() {
      this.scoreStore.selectForWrite(8);
      this.scoreStore.write(this.gameState.mission, 0);
   }

   /**
    * Takes the mission from slot 8 only when slot 15 reads as 1..5; any other value leaves mission
    * as set by the main menu.
    */
   protected void restoreMission() {
      System.out.println("hello");
      this.scoreStore.selectForRead(15);
      if (this.scoreStore.read() > 0 && this.scoreStore.read() < 6) {
         this.scoreStore.selectForRead(8);
         this.gameState.mission = this.scoreStore.read();
      }

   }

   /**
    * Shows the stats for the third just played. The heading picks "1st" or "2nd" for thirds 1 and
    * 2 and "Final" otherwise. Each row has a centred label, the player's figure left-aligned 40 px
    * left of centre and the enemy's figure 40 px right of centre, all indexed by currentThird.
    */
   void drawThirdSummary(Graphics graphics) {
      graphics.setColor(this.textColor);
      this.tempValue = this.gameState.currentThird;
      if (this.gameState.currentThird == 1) {
         this.text = "End of " + this.tempValue + "st Third!";
      } else if (this.gameState.currentThird == 2) {
         this.text = "End of " + this.tempValue + "nd Third!";
      } else {
         this.text = "End of Final Third!";
      }

      this.textWidth = this.font.stringWidth(this.text);
      graphics.drawString(this.text, this.canvasWidth / 2 + this.textWidth / 2, this.canvasHeight / 2 - this.lineHeight * 3, 24);
      this.text = "Goals";
      this.textWidth = this.font.stringWidth(this.text);
      graphics.drawString(this.text, this.canvasWidth / 2 + this.textWidth / 2, this.canvasHeight / 2 + this.lineHeight, 24);
      this.text = "" + this.gameState.playerGoals[this.gameState.currentThird];
      graphics.drawString(this.text, this.canvasWidth / 2 - 40, this.canvasHeight / 2 + this.lineHeight, 20);
      this.text = "" + this.gameState.enemyGoals[this.gameState.currentThird];
      graphics.drawString(this.text, this.canvasWidth / 2 + 40, this.canvasHeight / 2 + this.lineHeight, 20);
      this.text = "Shots";
      this.textWidth = this.font.stringWidth(this.text);
      graphics.drawString(this.text, this.canvasWidth / 2 + this.textWidth / 2, this.canvasHeight / 2 + this.lineHeight * 2, 24);
      this.text = "" + this.gameState.playerShots[this.gameState.currentThird];
      graphics.drawString(this.text, this.canvasWidth / 2 - 40, this.canvasHeight / 2 + this.lineHeight * 2, 20);
      this.text = "" + this.gameState.enemyShots[this.gameState.currentThird];
      graphics.drawString(this.text, this.canvasWidth / 2 + 40, this.canvasHeight / 2 + this.lineHeight * 2, 20);
      this.text = "Ko's";
      this.textWidth = this.font.stringWidth(this.text);
      graphics.drawString(this.text, this.canvasWidth / 2 + this.textWidth / 2, this.canvasHeight / 2 + this.lineHeight * 3, 24);
      this.text = "" + this.gameState.playerKos[this.gameState.currentThird];
      graphics.drawString(this.text, this.canvasWidth / 2 - 40, this.canvasHeight / 2 + this.lineHeight * 3, 20);
      this.text = "" + this.gameState.enemyKos[this.gameState.currentThird];
      graphics.drawString(this.text, this.canvasWidth / 2 + 40, this.canvasHeight / 2 + this.lineHeight * 3, 20);
   }

   /**
    * Shows the vehicle under the cursor: its name, then three bars read from
    * vehicleStats[menuSelection]. Top speed and braking are 3 px per point and acceleration 15 px
    * per point, each 5 px high, with a shadow bar one pixel right and down.
    */
   void drawVehicleStats(Graphics graphics) {
      this.text = this.gameState.vehicleName(this.menuSelection);
      this.textWidth = this.font.stringWidth(this.text);
      graphics.setColor(this.shadowColor);
      graphics.drawString(this.text, this.canvasWidth / 2 + this.textWidth / 2 + 1, this.canvasHeight / 2 + this.lineHeight + 1, 24);
      graphics.setColor(this.textColor);
      graphics.drawString(this.text, this.canvasWidth / 2 + this.textWidth / 2, this.canvasHeight / 2 + this.lineHeight, 24);
      this.text = "top speed";
      graphics.setColor(this.shadowColor);
      graphics.drawString(this.text, 16, this.canvasHeight / 2 + this.lineHeight * 2 + 1, 20);
      graphics.setColor(this.highlightColor);
      graphics.drawString(this.text, 15, this.canvasHeight / 2 + this.lineHeight * 2, 20);
      graphics.setColor(this.shadowColor);
      graphics.fillRect(this.canvasWidth / 2 + 20 + 1, this.canvasHeight / 2 + this.lineHeight * 2 + 3, this.gameState.vehicleStats[this.menuSelection][0] * 3, 5);
      // The fill colour is picked by thresholds, with later tests overriding earlier ones: 3 or
      // less gives the first colour, 4 or 5 the second, above 5 the third. A top speed of 4 gives
      // a 12 px bar in the second colour.
      if (this.gameState.vehicleStats[this.menuSelection][0] <= 3) {
         graphics.setColor(16711680);
      }

      if (this.gameState.vehicleStats[this.menuSelection][0] > 3) {
         graphics.setColor(16776960);
      }

      if (this.gameState.vehicleStats[this.menuSelection][0] > 5) {
         graphics.setColor(65280);
      }

      graphics.fillRect(this.canvasWidth / 2 + 20, this.canvasHeight / 2 + this.lineHeight * 2 + 2, this.gameState.vehicleStats[this.menuSelection][0] * 3, 5);
      this.text = "acceleration";
      graphics.setColor(this.shadowColor);
      graphics.drawString(this.text, 16, this.canvasHeight / 2 + this.lineHeight * 3 + 1, 20);
      graphics.setColor(this.highlightColor);
      graphics.drawString(this.text, 15, this.canvasHeight / 2 + this.lineHeight * 3, 20);
      graphics.setColor(this.shadowColor);
      graphics.fillRect(this.canvasWidth / 2 + 20 + 1, this.canvasHeight / 2 + this.lineHeight * 3 + 3, this.gameState.vehicleStats[this.menuSelection][1] * 15, 5);
      if (this.gameState.vehicleStats[this.menuSelection][1] <= 3) {
         graphics.setColor(16711680);
      }

      if (this.gameState.vehicleStats[this.menuSelection][1] > 3) {
         graphics.setColor(16776960);
      }

      if (this.gameState.vehicleStats[this.menuSelection][1] > 5) {
         graphics.setColor(65280);
      }

      graphics.fillRect(this.canvasWidth / 2 + 20, this.canvasHeight / 2 + this.lineHeight * 3 + 2, this.gameState.vehicleStats[this.menuSelection][1] * 15, 5);
      this.text = "braking";
      graphics.setColor(this.shadowColor);
      graphics.drawString(this.text, 16, this.canvasHeight / 2 + this.lineHeight * 4 + 1, 20);
      graphics.setColor(this.highlightColor);
      graphics.drawString(this.text, 15, this.canvasHeight / 2 + this.lineHeight * 4, 20);
      graphics.setColor(this.shadowColor);
      graphics.fillRect(this.canvasWidth / 2 + 20 + 1, this.canvasHeight / 2 + this.lineHeight * 4 + 3, this.gameState.vehicleStats[this.menuSelection][2] * 3, 5);
      if (this.gameState.vehicleStats[this.menuSelection][2] <= 3) {
         graphics.setColor(16711680);
      }

      if (this.gameState.vehicleStats[this.menuSelection][2] > 3) {
         graphics.setColor(16776960);
      }

      if (this.gameState.vehicleStats[this.menuSelection][2] > 5) {
         graphics.setColor(65280);
      }

      graphics.fillRect(this.canvasWidth / 2 + 20, this.canvasHeight / 2 + this.lineHeight * 4 + 2, this.gameState.vehicleStats[this.menuSelection][2] * 3, 5);
      graphics.setColor(this.textColor);
      // Left and right cursor images sit 48 px each side of centre. The vehicle picture uses row 1
      // of vehicleImages for even selections and row 0 for odd ones, always at frame 6.
      graphics.drawImage(this.gameState.leftCursorImage, this.canvasWidth / 2 - 48, this.canvasHeight / 2 - this.lineHeight - 5, 3);
      graphics.drawImage(this.gameState.cursorImage, this.canvasWidth / 2 + 48, this.canvasHeight / 2 - this.lineHeight - 5, 3);
      if (this.menuSelection % 2 == 0) {
    	  graphics.drawImage(this.gameState.vehicleImages[1][6], this.canvasWidth / 2, this.canvasHeight / 2 - this.lineHeight - 5, 3);
      } else {
    	  graphics.drawImage(this.gameState.vehicleImages[0][6], this.canvasWidth / 2, this.canvasHeight / 2 - this.lineHeight - 5, 3);
      }

   }

   /**
    * Static key help: a centred heading, then rows from two lines above centre to five lines
    * below. Each row has its action left-aligned at x = 5 (anchor 20, TOP|LEFT) and its keys
    * right-aligned at canvasWidth - 5 (anchor 24, TOP|RIGHT).
    */
   void drawInstructions(Graphics graphics) {
      this.text = "instructions :";
      this.textWidth = this.font.stringWidth(this.text);
      graphics.setColor(this.shadowColor);
      graphics.drawString(this.text, this.canvasWidth / 2 + this.textWidth / 2 + 1, this.canvasHeight / 2 - this.lineHeight * 3 + 1, 24);
      graphics.setColor(this.highlightColor);
      graphics.drawString(this.text, this.canvasWidth / 2 + this.textWidth / 2, this.canvasHeight / 2 - this.lineHeight * 3, 24);
      this.text = "Move Soldier";
      this.textWidth = this.font.stringWidth(this.text);
      graphics.setColor(this.shadowColor);
      graphics.drawString(this.text, 5, this.canvasHeight / 2 - this.lineHeight * 2 + 1, 20);
      graphics.setColor(this.textColor);
      graphics.drawString(this.text, 5, this.canvasHeight / 2 - this.lineHeight * 2, 20);
      this.text = "dpad,1-9";
      this.textWidth = this.font.stringWidth(this.text);
      graphics.setColor(this.shadowColor);
      graphics.drawString(this.text, this.canvasWidth - 5, this.canvasHeight / 2 - this.lineHeight * 2 + 1, 24);
      graphics.setColor(this.textColor);
      graphics.drawString(this.text, this.canvasWidth - 5, this.canvasHeight / 2 - this.lineHeight * 2, 24);
      this.text = "Turn Left";
      this.textWidth = this.font.stringWidth(this.text);
      graphics.setColor(this.shadowColor);
      graphics.drawString(this.text, 5, this.canvasHeight / 2 - this.lineHeight * 1 + 1, 20);
      graphics.setColor(this.textColor);
      graphics.drawString(this.text, 5, this.canvasHeight / 2 - this.lineHeight * 1, 20);
      this.text = "dpad-left,4";
      this.textWidth = this.font.stringWidth(this.text);
      graphics.setColor(this.shadowColor);
      graphics.drawString(this.text, this.canvasWidth - 5, this.canvasHeight / 2 - this.lineHeight * 1 + 1, 24);
      graphics.setColor(this.textColor);
      graphics.drawString(this.text, this.canvasWidth - 5, this.canvasHeight / 2 - this.lineHeight * 1, 24);
      this.text = "Turn Right";
      this.textWidth = this.font.stringWidth(this.text);
      graphics.setColor(this.shadowColor);
      graphics.drawString(this.text, 5, this.canvasHeight / 2 + this.lineHeight * 0 + 1, 20);
      graphics.setColor(this.textColor);
      graphics.drawString(this.text, 5, this.canvasHeight / 2 + this.lineHeight * 0, 20);
      this.text = "dpad-right,6";
      this.textWidth = this.font.stringWidth(this.text);
      graphics.setColor(this.shadowColor);
      graphics.drawString(this.text, this.canvasWidth - 5, this.canvasHeight / 2 + this.lineHeight * 0 + 1, 24);
      graphics.setColor(this.textColor);
      graphics.drawString(this.text, this.canvasWidth - 5, this.canvasHeight / 2 + this.lineHeight * 0, 24);
      this.text = "Brake";
      this.textWidth = this.font.stringWidth(this.text);
      graphics.setColor(this.shadowColor);
      graphics.drawString(this.text, 5, this.canvasHeight / 2 + this.lineHeight * 1 + 1, 20);
      graphics.setColor(this.textColor);
      graphics.drawString(this.text, 5, this.canvasHeight / 2 + this.lineHeight * 1, 20);
      this.text = "dpad-down,8";
      this.textWidth = this.font.stringWidth(this.text);
      graphics.setColor(this.shadowColor);
      graphics.drawString(this.text, this.canvasWidth - 5, this.canvasHeight / 2 + this.lineHeight * 1 + 1, 24);
      graphics.setColor(this.textColor);
      graphics.drawString(this.text, this.canvasWidth - 5, this.canvasHeight / 2 + this.lineHeight * 1, 24);
      this.text = "Accelerate";
      this.textWidth = this.font.stringWidth(this.text);
      graphics.setColor(this.shadowColor);
      graphics.drawString(this.text, 5, this.canvasHeight / 2 + this.lineHeight * 2 + 1, 20);
      graphics.setColor(this.textColor);
      graphics.drawString(this.text, 5, this.canvasHeight / 2 + this.lineHeight * 2, 20);
      this.text = "dpad-up,2";
      this.textWidth = this.font.stringWidth(this.text);
      graphics.setColor(this.shadowColor);
      graphics.drawString(this.text, this.canvasWidth - 5, this.canvasHeight / 2 + this.lineHeight * 2 + 1, 24);
      graphics.setColor(this.textColor);
      graphics.drawString(this.text, this.canvasWidth - 5, this.canvasHeight / 2 + this.lineHeight * 2, 24);
      this.text = "Shoot";
      this.textWidth = this.font.stringWidth(this.text);
      graphics.setColor(this.shadowColor);
      graphics.drawString(this.text, 5, this.canvasHeight / 2 + this.lineHeight * 3 + 1, 20);
      graphics.setColor(this.textColor);
      graphics.drawString(this.text, 5, this.canvasHeight / 2 + this.lineHeight * 3, 20);
      this.text = "dpad-fire,*";
      this.textWidth = this.font.stringWidth(this.text);
      graphics.setColor(this.shadowColor);
      graphics.drawString(this.text, this.canvasWidth - 5, this.canvasHeight / 2 + this.lineHeight * 3 + 1, 24);
      graphics.setColor(this.textColor);
      graphics.drawString(this.text, this.canvasWidth - 5, this.canvasHeight / 2 + this.lineHeight * 3, 24);
      this.text = "Use Vehicle";
      this.textWidth = this.font.stringWidth(this.text);
      graphics.setColor(this.shadowColor);
      graphics.drawString(this.text, 5, this.canvasHeight / 2 + this.lineHeight * 4 + 1, 20);
      graphics.setColor(this.textColor);
      graphics.drawString(this.text, 5, this.canvasHeight / 2 + this.lineHeight * 4, 20);
      this.text = "0";
      this.textWidth = this.font.stringWidth(this.text);
      graphics.setColor(this.shadowColor);
      graphics.drawString(this.text, this.canvasWidth - 5, this.canvasHeight / 2 + this.lineHeight * 4 + 1, 24);
      graphics.setColor(this.textColor);
      graphics.drawString(this.text, this.canvasWidth - 5, this.canvasHeight / 2 + this.lineHeight * 4, 24);
      this.text = "Change Player";
      this.textWidth = this.font.stringWidth(this.text);
      graphics.setColor(this.shadowColor);
      graphics.drawString(this.text, 5, this.canvasHeight / 2 + this.lineHeight * 5 + 1, 20);
      graphics.setColor(this.textColor);
      graphics.drawString(this.text, 5, this.canvasHeight / 2 + this.lineHeight * 5, 20);
      this.text = "#";
      this.textWidth = this.font.stringWidth(this.text);
      graphics.setColor(this.shadowColor);
      graphics.drawString(this.text, this.canvasWidth - 5, this.canvasHeight / 2 + this.lineHeight * 5 + 1, 24);
      graphics.setColor(this.textColor);
      graphics.drawString(this.text, this.canvasWidth - 5, this.canvasHeight / 2 + this.lineHeight * 5, 24);
   }

   /**
    * Draws the seven main menu items left-aligned at centre - 30, with item n on row n - 3
    * relative to the centre. The selected item is drawn one pixel lower in textColor, and the
    * others in highlightColor, so the selection looks pressed in.
    */
   void drawMainMenu(Graphics graphics) {
      this.text = "new game";
      this.textWidth = this.font.stringWidth(this.text);
      graphics.setColor(this.shadowColor);
      if (this.menuSelection == 1) {
         graphics.drawString(this.text, this.canvasWidth / 2 - 30 + 1, this.canvasHeight / 2 - this.lineHeight * 2 + 2, 20);
         graphics.setColor(this.textColor);
         graphics.drawString(this.text, this.canvasWidth / 2 - 30, this.canvasHeight / 2 - this.lineHeight * 2 + 1, 20);
      } else {
         graphics.drawString(this.text, this.canvasWidth / 2 - 30 + 1, this.canvasHeight / 2 - this.lineHeight * 2 + 1, 20);
         graphics.setColor(this.highlightColor);
         graphics.drawString(this.text, this.canvasWidth / 2 - 30, this.canvasHeight / 2 - this.lineHeight * 2, 20);
      }

      // savedMission is a zero-based index and is shown plus one, so a stored 0 reads "resume
      // mission:1".
      this.text = "resume mission:" + (this.gameState.savedMission + 1);
      this.textWidth = this.font.stringWidth(this.text);
      graphics.setColor(this.shadowColor);
      if (this.menuSelection == 2) {
         graphics.drawString(this.text, this.canvasWidth / 2 - 30 + 1, this.canvasHeight / 2 - this.lineHeight * 1 + 2, 20);
         graphics.setColor(this.textColor);
         graphics.drawString(this.text, this.canvasWidth / 2 - 30, this.canvasHeight / 2 - this.lineHeight * 1 + 1, 20);
      } else {
         graphics.drawString(this.text, this.canvasWidth / 2 - 30 + 1, this.canvasHeight / 2 - this.lineHeight * 1 + 1, 20);
         graphics.setColor(this.highlightColor);
         graphics.drawString(this.text, this.canvasWidth / 2 - 30, this.canvasHeight / 2 - this.lineHeight * 1, 20);
      }

      this.text = "instructions";
      this.textWidth = this.font.stringWidth(this.text);
      graphics.setColor(this.shadowColor);
      if (this.menuSelection == 3) {
         graphics.drawString(this.text, this.canvasWidth / 2 - 30 + 1, this.canvasHeight / 2 - 0 + 2, 20);
         graphics.setColor(this.textColor);
         graphics.drawString(this.text, this.canvasWidth / 2 - 30, this.canvasHeight / 2 - 0 + 1, 20);
      } else {
         graphics.drawString(this.text, this.canvasWidth / 2 - 30 + 1, this.canvasHeight / 2 - 0 + 1, 20);
         graphics.setColor(this.highlightColor);
         graphics.drawString(this.text, this.canvasWidth / 2 - 30, this.canvasHeight / 2 - 0, 20);
      }

      // Rank 1 shows "cadet" and rank 2 "private"; any other value, including 3, shows "general".
      this.tempValue = rank;
      String rankName;
      if (this.tempValue == 1) {
         rankName = "cadet";
      } else if (this.tempValue == 2) {
         rankName = "private";
      } else {
         rankName = "general";
      }

      this.text = "rank " + rankName;
      this.textWidth = this.font.stringWidth(this.text);
      graphics.setColor(this.shadowColor);
      if (this.menuSelection == 4) {
         graphics.drawString(this.text, this.canvasWidth / 2 - 30 + 1, this.canvasHeight / 2 + this.lineHeight * 1 + 2, 20);
         graphics.setColor(this.textColor);
         graphics.drawString(this.text, this.canvasWidth / 2 - 30, this.canvasHeight / 2 + this.lineHeight * 1 + 1, 20);
      } else {
         graphics.drawString(this.text, this.canvasWidth / 2 - 30 + 1, this.canvasHeight / 2 + this.lineHeight * 1 + 1, 20);
         graphics.setColor(this.highlightColor);
         graphics.drawString(this.text, this.canvasWidth / 2 - 30, this.canvasHeight / 2 + this.lineHeight * 1, 20);
      }

      String soundLabel;
      if (soundOn == 1) {
         soundLabel = "on";
      } else {
         soundLabel = "off";
      }

      this.text = "sound " + soundLabel;
      this.textWidth = this.font.stringWidth(this.text);
      graphics.setColor(this.shadowColor);
      if (this.menuSelection == 5) {
         graphics.drawString(this.text, this.canvasWidth / 2 - 30 + 1, this.canvasHeight / 2 + this.lineHeight * 2 + 2, 20);
         graphics.setColor(this.textColor);
         graphics.drawString(this.text, this.canvasWidth / 2 - 30, this.canvasHeight / 2 + this.lineHeight * 2 + 1, 20);
      } else {
         graphics.drawString(this.text, this.canvasWidth / 2 - 30 + 1, this.canvasHeight / 2 + this.lineHeight * 2 + 1, 20);
         graphics.setColor(this.highlightColor);
         graphics.drawString(this.text, this.canvasWidth / 2 - 30, this.canvasHeight / 2 + this.lineHeight * 2, 20);
      }

      this.text = "highest generals";
      this.textWidth = this.font.stringWidth(this.text);
      graphics.setColor(this.shadowColor);
      if (this.menuSelection == 6) {
    	  graphics.drawString(this.text, this.canvasWidth / 2 - 30 + 1, this.canvasHeight / 2 + this.lineHeight * 3 + 2, 20);
    	  graphics.setColor(this.textColor);
    	  graphics.drawString(this.text, this.canvasWidth / 2 - 30, this.canvasHeight / 2 + this.lineHeight * 3 + 1, 20);
      } else {
    	  graphics.drawString(this.text, this.canvasWidth / 2 - 30 + 1, this.canvasHeight / 2 + this.lineHeight * 3 + 1, 20);
    	  graphics.setColor(this.highlightColor);
    	  graphics.drawString(this.text, this.canvasWidth / 2 - 30, this.canvasHeight / 2 + this.lineHeight * 3, 20);
      }

      this.text = "exit game";
      this.textWidth = this.font.stringWidth(this.text);
      graphics.setColor(this.shadowColor);
      if (this.menuSelection == 7) {
         graphics.drawString(this.text, this.canvasWidth / 2 - 30 + 1, this.canvasHeight / 2 + this.lineHeight * 4 + 2, 20);
         graphics.setColor(this.textColor);
         graphics.drawString(this.text, this.canvasWidth / 2 - 30, this.canvasHeight / 2 + this.lineHeight * 4 + 1, 20);
      } else {
         graphics.drawString(this.text, this.canvasWidth / 2 - 30 + 1, this.canvasHeight / 2 + this.lineHeight * 4 + 1, 20);
         graphics.setColor(this.highlightColor);
         graphics.drawString(this.text, this.canvasWidth / 2 - 30, this.canvasHeight / 2 + this.lineHeight * 4, 20);
      }

      // The cursor is centred (anchor 3) at y = h/2 - 3*lh + sel*lh + 4. With h = 208, lh = 12 and
      // sel = 1 that is 84, four pixels below the top of item 1 at 80.
      graphics.drawImage(this.gameState.cursorImage, this.canvasWidth / 2 - 38, this.canvasHeight / 2 - this.lineHeight * 3 + this.menuSelection * this.lineHeight + 4, 3);
   }

   /**
    * Shows the briefing text for the current mission index 0..5 below a centred heading. Any other
    * index draws only the heading. Every line is centred through the TOP|RIGHT anchor with x =
    * centre + width / 2.
    */
   void drawMissionBrief(Graphics graphics) {
      this.text = "  MISSION BRIEF :";
      this.textWidth = this.font.stringWidth(this.text);
      graphics.setColor(this.shadowColor);
      graphics.drawString(this.text, this.canvasWidth / 2 + this.textWidth / 2 + 1, this.canvasHeight / 2 - this.lineHeight * 2 + 1, 24);
      graphics.setColor(this.highlightColor);
      graphics.drawString(this.text, this.canvasWidth / 2 + this.textWidth / 2, this.canvasHeight / 2 - this.lineHeight * 2, 24);
      switch(this.gameState.mission) {
      case 0:
         this.text = "You have been dropped";
         this.textWidth = this.font.stringWidth(this.text);
         graphics.setColor(this.shadowColor);
         graphics.drawString(this.text, this.canvasWidth / 2 + this.textWidth / 2 + 1, this.canvasHeight / 2 - this.lineHeight * 0 + 1, 24);
         graphics.setColor(this.textColor);
         graphics.drawString(this.text, this.canvasWidth / 2 + this.textWidth / 2, this.canvasHeight / 2 - this.lineHeight * 0, 24);
         this.text = "3 miles east of the";
         this.textWidth = this.font.stringWidth(this.text);
         graphics.setColor(this.shadowColor);
         graphics.drawString(this.text, this.canvasWidth / 2 + this.textWidth / 2 + 1, this.canvasHeight / 2 + this.lineHeight * 1 + 1, 24);
         graphics.setColor(this.textColor);
         graphics.drawString(this.text, this.canvasWidth / 2 + this.textWidth / 2, this.canvasHeight / 2 + this.lineHeight * 1, 24);
         this.text = "base. Find friendly";
         this.textWidth = this.font.stringWidth(this.text);
         graphics.setColor(this.shadowColor);
         graphics.drawString(this.text, this.canvasWidth / 2 + this.textWidth / 2 + 1, this.canvasHeight / 2 + this.lineHeight * 2 + 1, 24);
         graphics.setColor(this.textColor);
         graphics.drawString(this.text, this.canvasWidth / 2 + this.textWidth / 2, this.canvasHeight / 2 + this.lineHeight * 2, 24);
         this.text = "troops and secure";
         this.textWidth = this.font.stringWidth(this.text);
         graphics.setColor(this.shadowColor);
         graphics.drawString(this.text, this.canvasWidth / 2 + this.textWidth / 2 + 1, this.canvasHeight / 2 + this.lineHeight * 3 + 1, 24);
         graphics.setColor(this.textColor);
         graphics.drawString(this.text, this.canvasWidth / 2 + this.textWidth / 2, this.canvasHeight / 2 + this.lineHeight * 3, 24);
         this.text = "the enemy building west.";
         this.textWidth = this.font.stringWidth(this.text);
         graphics.setColor(this.shadowColor);
         graphics.drawString(this.text, this.canvasWidth / 2 + this.textWidth / 2 + 1, this.canvasHeight / 2 + this.lineHeight * 4 + 1, 24);
         graphics.setColor(this.textColor);
         graphics.drawString(this.text, this.canvasWidth / 2 + this.textWidth / 2, this.canvasHeight / 2 + this.lineHeight * 4, 24);
         break;
      case 1:
         this.text = "Your mixed company";
         this.textWidth = this.font.stringWidth(this.text);
         graphics.setColor(this.shadowColor);
         graphics.drawString(this.text, this.canvasWidth / 2 + this.textWidth / 2 + 1, this.canvasHeight / 2 - this.lineHeight * 0 + 1, 24);
         graphics.setColor(this.textColor);
         graphics.drawString(this.text, this.canvasWidth / 2 + this.textWidth / 2, this.canvasHeight / 2 - this.lineHeight * 0, 24);
         this.text = "must push ahead";
         this.textWidth = this.font.stringWidth(this.text);
         graphics.setColor(this.shadowColor);
         graphics.drawString(this.text, this.canvasWidth / 2 + this.textWidth / 2 + 1, this.canvasHeight / 2 + this.lineHeight * 1 + 1, 24);
         graphics.setColor(this.textColor);
         graphics.drawString(this.text, this.canvasWidth / 2 + this.textWidth / 2, this.canvasHeight / 2 + this.lineHeight * 1, 24);
         this.text = "and secure the";
         this.textWidth = this.font.stringWidth(this.text);
         graphics.setColor(this.shadowColor);
         graphics.drawString(this.text, this.canvasWidth / 2 + this.textWidth / 2 + 1, this.canvasHeight / 2 + this.lineHeight * 2 + 1, 24);
         graphics.setColor(this.textColor);
         graphics.drawString(this.text, this.canvasWidth / 2 + this.textWidth / 2, this.canvasHeight / 2 + this.lineHeight * 2, 24);
         this.text = "road entrance for";
         this.textWidth = this.font.stringWidth(this.text);
         graphics.setColor(this.shadowColor);
         graphics.drawString(this.text, this.canvasWidth / 2 + this.textWidth / 2 + 1, this.canvasHeight / 2 + this.lineHeight * 3 + 1, 24);
         graphics.setColor(this.textColor);
         graphics.drawString(this.text, this.canvasWidth / 2 + this.textWidth / 2, this.canvasHeight / 2 + this.lineHeight * 3, 24);
         this.text = "our re-inforcements.";
         this.textWidth = this.font.stringWidth(this.text);
         graphics.setColor(this.shadowColor);
         graphics.drawString(this.text, this.canvasWidth / 2 + this.textWidth / 2 + 1, this.canvasHeight / 2 + this.lineHeight * 4 + 1, 24);
         graphics.setColor(this.textColor);
         graphics.drawString(this.text, this.canvasWidth / 2 + this.textWidth / 2, this.canvasHeight / 2 + this.lineHeight * 4, 24);
         this.text = "Rumoured pow's west.";
         this.textWidth = this.font.stringWidth(this.text);
         graphics.setColor(this.shadowColor);
         graphics.drawString(this.text, this.canvasWidth / 2 + this.textWidth / 2 + 1, this.canvasHeight / 2 + this.lineHeight * 5 + 1, 24);
         graphics.setColor(this.textColor);
         graphics.drawString(this.text, this.canvasWidth / 2 + this.textWidth / 2, this.canvasHeight / 2 + this.lineHeight * 5, 24);
         break;
      case 2:
         this.text = "Now that we have";
         this.textWidth = this.font.stringWidth(this.text);
         graphics.setColor(this.shadowColor);
         graphics.drawString(this.text, this.canvasWidth / 2 + this.textWidth / 2 + 1, this.canvasHeight / 2 - this.lineHeight * 0 + 1, 24);
         graphics.setColor(this.textColor);
         graphics.drawString(this.text, this.canvasWidth / 2 + this.textWidth / 2, this.canvasHeight / 2 - this.lineHeight * 0, 24);
         this.text = "a road through,";
         this.textWidth = this.font.stringWidth(this.text);
         graphics.setColor(this.shadowColor);
         graphics.drawString(this.text, this.canvasWidth / 2 + this.textWidth / 2 + 1, this.canvasHeight / 2 + this.lineHeight * 1 + 1, 24);
         graphics.setColor(this.textColor);
         graphics.drawString(this.text, this.canvasWidth / 2 + this.textWidth / 2, this.canvasHeight / 2 + this.lineHeight * 1, 24);
         this.text = "lead the gattling";
         this.textWidth = this.font.stringWidth(this.text);
         graphics.setColor(this.shadowColor);
         graphics.drawString(this.text, this.canvasWidth / 2 + this.textWidth / 2 + 1, this.canvasHeight / 2 + this.lineHeight * 2 + 1, 24);
         graphics.setColor(this.textColor);
         graphics.drawString(this.text, this.canvasWidth / 2 + this.textWidth / 2, this.canvasHeight / 2 + this.lineHeight * 2, 24);
         this.text = "tank army across";
         this.textWidth = this.font.stringWidth(this.text);
         graphics.setColor(this.shadowColor);
         graphics.drawString(this.text, this.canvasWidth / 2 + this.textWidth / 2 + 1, this.canvasHeight / 2 + this.lineHeight * 3 + 1, 24);
         graphics.setColor(this.textColor);
         graphics.drawString(this.text, this.canvasWidth / 2 + this.textWidth / 2, this.canvasHeight / 2 + this.lineHeight * 3, 24);
         this.text = "bridges into the city.";
         this.textWidth = this.font.stringWidth(this.text);
         graphics.setColor(this.shadowColor);
         graphics.drawString(this.text, this.canvasWidth / 2 + this.textWidth / 2 + 1, this.canvasHeight / 2 + this.lineHeight * 4 + 1, 24);
         graphics.setColor(this.textColor);
         graphics.drawString(this.text, this.canvasWidth / 2 + this.textWidth / 2, this.canvasHeight / 2 + this.lineHeight * 4, 24);
         this.text = "Heavy resistance expected!";
         this.textWidth = this.font.stringWidth(this.text);
         graphics.setColor(this.shadowColor);
         graphics.drawString(this.text, this.canvasWidth / 2 + this.textWidth / 2 + 1, this.canvasHeight / 2 + this.lineHeight * 5 + 1, 24);
         graphics.setColor(this.textColor);
         graphics.drawString(this.text, this.canvasWidth / 2 + this.textWidth / 2, this.canvasHeight / 2 + this.lineHeight * 5, 24);
         break;
      case 3:
         this.text = "You have been given";
         this.textWidth = this.font.stringWidth(this.text);
         graphics.setColor(this.shadowColor);
         graphics.drawString(this.text, this.canvasWidth / 2 + this.textWidth / 2 + 1, this.canvasHeight / 2 - this.lineHeight * 0 + 1, 24);
         graphics.setColor(this.textColor);
         graphics.drawString(this.text, this.canvasWidth / 2 + this.textWidth / 2, this.canvasHeight / 2 - this.lineHeight * 0, 24);
         this.text = "a special assignment!";
         this.textWidth = this.font.stringWidth(this.text);
         graphics.setColor(this.shadowColor);
         graphics.drawString(this.text, this.canvasWidth / 2 + this.textWidth / 2 + 1, this.canvasHeight / 2 + this.lineHeight * 1 + 1, 24);
         graphics.setColor(this.textColor);
         graphics.drawString(this.text, this.canvasWidth / 2 + this.textWidth / 2, this.canvasHeight / 2 + this.lineHeight * 1, 24);
         this.text = "Operating incognito, find";
         this.textWidth = this.font.stringWidth(this.text);
         graphics.setColor(this.shadowColor);
         graphics.drawString(this.text, this.canvasWidth / 2 + this.textWidth / 2 + 1, this.canvasHeight / 2 + this.lineHeight * 2 + 1, 24);
         graphics.setColor(this.textColor);
         graphics.drawString(this.text, this.canvasWidth / 2 + this.textWidth / 2, this.canvasHeight / 2 + this.lineHeight * 2, 24);
         this.text = "a way to plant a";
         this.textWidth = this.font.stringWidth(this.text);
         graphics.setColor(this.shadowColor);
         graphics.drawString(this.text, this.canvasWidth / 2 + this.textWidth / 2 + 1, this.canvasHeight / 2 + this.lineHeight * 3 + 1, 24);
         graphics.setColor(this.textColor);
         graphics.drawString(this.text, this.canvasWidth / 2 + this.textWidth / 2, this.canvasHeight / 2 + this.lineHeight * 3, 24);
         this.text = "large bomb to destroy";
         this.textWidth = this.font.stringWidth(this.text);
         graphics.setColor(this.shadowColor);
         graphics.drawString(this.text, this.canvasWidth / 2 + this.textWidth / 2 + 1, this.canvasHeight / 2 + this.lineHeight * 4 + 1, 24);
         graphics.setColor(this.textColor);
         graphics.drawString(this.text, this.canvasWidth / 2 + this.textWidth / 2, this.canvasHeight / 2 + this.lineHeight * 4, 24);
         this.text = "suspected organisation!";
         this.textWidth = this.font.stringWidth(this.text);
         graphics.setColor(this.shadowColor);
         graphics.drawString(this.text, this.canvasWidth / 2 + this.textWidth / 2 + 1, this.canvasHeight / 2 + this.lineHeight * 5 + 1, 24);
         graphics.setColor(this.textColor);
         graphics.drawString(this.text, this.canvasWidth / 2 + this.textWidth / 2, this.canvasHeight / 2 + this.lineHeight * 5, 24);
         break;
      case 4:
         this.text = "An entire company of";
         this.textWidth = this.font.stringWidth(this.text);
         graphics.setColor(this.shadowColor);
         graphics.drawString(this.text, this.canvasWidth / 2 + this.textWidth / 2 + 1, this.canvasHeight / 2 - this.lineHeight * 0 + 1, 24);
         graphics.setColor(this.textColor);
         graphics.drawString(this.text, this.canvasWidth / 2 + this.textWidth / 2, this.canvasHeight / 2 - this.lineHeight * 0, 24);
         this.text = "our soldiers have been";
         this.textWidth = this.font.stringWidth(this.text);
         graphics.setColor(this.shadowColor);
         graphics.drawString(this.text, this.canvasWidth / 2 + this.textWidth / 2 + 1, this.canvasHeight / 2 + this.lineHeight * 1 + 1, 24);
         graphics.setColor(this.textColor);
         graphics.drawString(this.text, this.canvasWidth / 2 + this.textWidth / 2, this.canvasHeight / 2 + this.lineHeight * 1, 24);
         this.text = "captured! Progress";
         this.textWidth = this.font.stringWidth(this.text);
         graphics.setColor(this.shadowColor);
         graphics.drawString(this.text, this.canvasWidth / 2 + this.textWidth / 2 + 1, this.canvasHeight / 2 + this.lineHeight * 2 + 1, 24);
         graphics.setColor(this.textColor);
         graphics.drawString(this.text, this.canvasWidth / 2 + this.textWidth / 2, this.canvasHeight / 2 + this.lineHeight * 2, 24);
         this.text = "along cliff roads";
         this.textWidth = this.font.stringWidth(this.text);
         graphics.setColor(this.shadowColor);
         graphics.drawString(this.text, this.canvasWidth / 2 + this.textWidth / 2 + 1, this.canvasHeight / 2 + this.lineHeight * 3 + 1, 24);
         graphics.setColor(this.textColor);
         graphics.drawString(this.text, this.canvasWidth / 2 + this.textWidth / 2, this.canvasHeight / 2 + this.lineHeight * 3, 24);
         this.text = "and break them out and";
         this.textWidth = this.font.stringWidth(this.text);
         graphics.setColor(this.shadowColor);
         graphics.drawString(this.text, this.canvasWidth / 2 + this.textWidth / 2 + 1, this.canvasHeight / 2 + this.lineHeight * 4 + 1, 24);
         graphics.setColor(this.textColor);
         graphics.drawString(this.text, this.canvasWidth / 2 + this.textWidth / 2, this.canvasHeight / 2 + this.lineHeight * 4, 24);
         this.text = "secure the small city!";
         this.textWidth = this.font.stringWidth(this.text);
         graphics.setColor(this.shadowColor);
         graphics.drawString(this.text, this.canvasWidth / 2 + this.textWidth / 2 + 1, this.canvasHeight / 2 + this.lineHeight * 5 + 1, 24);
         graphics.setColor(this.textColor);
         graphics.drawString(this.text, this.canvasWidth / 2 + this.textWidth / 2, this.canvasHeight / 2 + this.lineHeight * 5, 24);
         break;
      case 5:
         this.text = "Our forces have";
         this.textWidth = this.font.stringWidth(this.text);
         graphics.setColor(this.shadowColor);
         graphics.drawString(this.text, this.canvasWidth / 2 + this.textWidth / 2 + 1, this.canvasHeight / 2 - this.lineHeight * 0 + 1, 24);
         graphics.setColor(this.textColor);
         graphics.drawString(this.text, this.canvasWidth / 2 + this.textWidth / 2, this.canvasHeight / 2 - this.lineHeight * 0, 24);
         this.text = "reached the capital city!";
         this.textWidth = this.font.stringWidth(this.text);
         graphics.setColor(this.shadowColor);
         graphics.drawString(this.text, this.canvasWidth / 2 + this.textWidth / 2 + 1, this.canvasHeight / 2 + this.lineHeight * 1 + 1, 24);
         graphics.setColor(this.textColor);
         graphics.drawString(this.text, this.canvasWidth / 2 + this.textWidth / 2, this.canvasHeight / 2 + this.lineHeight * 1, 24);
         this.text = "Do everything you can";
         this.textWidth = this.font.stringWidth(this.text);
         graphics.setColor(this.shadowColor);
         graphics.drawString(this.text, this.canvasWidth / 2 + this.textWidth / 2 + 1, this.canvasHeight / 2 + this.lineHeight * 2 + 1, 24);
         graphics.setColor(this.textColor);
         graphics.drawString(this.text, this.canvasWidth / 2 + this.textWidth / 2, this.canvasHeight / 2 + this.lineHeight * 2, 24);
         this.text = "to push through the";
         this.textWidth = this.font.stringWidth(this.text);
         graphics.setColor(this.shadowColor);
         graphics.drawString(this.text, this.canvasWidth / 2 + this.textWidth / 2 + 1, this.canvasHeight / 2 + this.lineHeight * 3 + 1, 24);
         graphics.setColor(this.textColor);
         graphics.drawString(this.text, this.canvasWidth / 2 + this.textWidth / 2, this.canvasHeight / 2 + this.lineHeight * 3, 24);
         this.text = "city streets and topple";
         this.textWidth = this.font.stringWidth(this.text);
         graphics.setColor(this.shadowColor);
         graphics.drawString(this.text, this.canvasWidth / 2 + this.textWidth / 2 + 1, this.canvasHeight / 2 + this.lineHeight * 4 + 1, 24);
         graphics.setColor(this.textColor);
         graphics.drawString(this.text, this.canvasWidth / 2 + this.textWidth / 2, this.canvasHeight / 2 + this.lineHeight * 4, 24);
         this.text = "the enemy forever!";
         this.textWidth = this.font.stringWidth(this.text);
         graphics.setColor(this.shadowColor);
         graphics.drawString(this.text, this.canvasWidth / 2 + this.textWidth / 2 + 1, this.canvasHeight / 2 + this.lineHeight * 5 + 1, 24);
         graphics.setColor(this.textColor);
         graphics.drawString(this.text, this.canvasWidth / 2 + this.textWidth / 2, this.canvasHeight / 2 + this.lineHeight * 5, 24);
      }

   }

   /**
    * Lists the three per-rank best scores, reading ScoreStore slots 1, 2 and 3 again on every
    * repaint, so newly saved scores appear without extra refresh code.
    */
   void drawHighRanks(Graphics graphics) {
      this.text = "HIGH RANK GENERALS:";
      this.textWidth = this.font.stringWidth(this.text);
      graphics.setColor(this.shadowColor);
      graphics.drawString(this.text, this.canvasWidth / 2 + this.textWidth / 2 + 1, this.canvasHeight / 2 - this.lineHeight * 2 + 1, 24);
      graphics.setColor(this.highlightColor);
      graphics.drawString(this.text, this.canvasWidth / 2 + this.textWidth / 2, this.canvasHeight / 2 - this.lineHeight * 2, 24);
      this.scoreStore.selectForRead(1);
      int cadetScore = this.scoreStore.read();
      this.text = "cadet score " + cadetScore;
      this.textWidth = this.font.stringWidth(this.text);
      graphics.setColor(this.shadowColor);
      graphics.drawString(this.text, this.canvasWidth / 2 + this.textWidth / 2 + 1, this.canvasHeight / 2 + 1, 24);
      graphics.setColor(this.textColor);
      graphics.drawString(this.text, this.canvasWidth / 2 + this.textWidth / 2, this.canvasHeight / 2, 24);
      this.scoreStore.selectForRead(2);
      int privateScore = this.scoreStore.read();
      this.text = "private score " + privateScore;
      this.textWidth = this.font.stringWidth(this.text);
      graphics.setColor(this.shadowColor);
      graphics.drawString(this.text, this.canvasWidth / 2 + this.textWidth / 2 + 1, this.canvasHeight / 2 + this.lineHeight * 1 + 1, 24);
      graphics.setColor(this.textColor);
      graphics.drawString(this.text, this.canvasWidth / 2 + this.textWidth / 2, this.canvasHeight / 2 + this.lineHeight * 1, 24);
      this.scoreStore.selectForRead(3);
      int generalScore = this.scoreStore.read();
      this.text = "generals score " + generalScore;
      this.textWidth = this.font.stringWidth(this.text);
      graphics.setColor(this.shadowColor);
      graphics.drawString(this.text, this.canvasWidth / 2 + this.textWidth / 2 + 1, this.canvasHeight / 2 + this.lineHeight * 2 + 1, 24);
      graphics.setColor(this.textColor);
      graphics.drawString(this.text, this.canvasWidth / 2 + this.textWidth / 2, this.canvasHeight / 2 + this.lineHeight * 2, 24);
   }

   /**
    * Two-item pause menu left-aligned at centre - 20, using the same pressed-in look as the main
    * menu. The cursor's y is h/2 - 6 + sel * lineHeight, so it moves one row per selection step.
    */
   void drawPauseMenu(Graphics graphics) {
      this.text = "game paused";
      this.textWidth = this.font.stringWidth(this.text);
      graphics.setColor(this.shadowColor);
      graphics.drawString(this.text, this.canvasWidth / 2 + this.textWidth / 2 + 1, this.canvasHeight / 2 - this.lineHeight * 2 + 1, 24);
      graphics.setColor(this.highlightColor);
      graphics.drawString(this.text, this.canvasWidth / 2 + this.textWidth / 2, this.canvasHeight / 2 - this.lineHeight * 2, 24);
      this.text = "resume";
      this.textWidth = this.font.stringWidth(this.text);
      if (this.menuSelection == 1) {
         graphics.setColor(this.shadowColor);
         graphics.drawString(this.text, this.canvasWidth / 2 - 20 + 1, this.canvasHeight / 2 + 2, 20);
         graphics.setColor(this.textColor);
         graphics.drawString(this.text, this.canvasWidth / 2 - 20, this.canvasHeight / 2 + 1, 20);
      } else {
         graphics.setColor(this.shadowColor);
         graphics.drawString(this.text, this.canvasWidth / 2 - 20 + 1, this.canvasHeight / 2 + 1, 20);
         graphics.setColor(this.highlightColor);
         graphics.drawString(this.text, this.canvasWidth / 2 - 20, this.canvasHeight / 2, 20);
      }

      this.text = "quit game";
      this.textWidth = this.font.stringWidth(this.text);
      if (this.menuSelection == 2) {
         graphics.setColor(this.shadowColor);
         graphics.drawString(this.text, this.canvasWidth / 2 - 20 + 1, this.canvasHeight / 2 + this.lineHeight + 2, 20);
         graphics.setColor(this.textColor);
         graphics.drawString(this.text, this.canvasWidth / 2 - 20, this.canvasHeight / 2 + this.lineHeight + 1, 20);
      } else {
         graphics.setColor(this.shadowColor);
         graphics.drawString(this.text, this.canvasWidth / 2 - 20 + 1, this.canvasHeight / 2 + this.lineHeight + 1, 20);
         graphics.setColor(this.highlightColor);
         graphics.drawString(this.text, this.canvasWidth / 2 - 20, this.canvasHeight / 2 + this.lineHeight, 20);
      }

      graphics.drawImage(this.gameState.cursorImage, this.canvasWidth / 2 - 28, this.canvasHeight / 2 - 6 + this.menuSelection * this.lineHeight, 3);
   }

   /**
    * A mission index above 5 means the campaign is complete. That branch also clears savedMission
    * in memory so the main menu's resume item shows mission 1. Any lower index shows the
    * killed-in-action text.
    */
   void drawEndScreen(Graphics graphics) {
      if (this.gameState.mission > 5) {
         this.gameState.savedMission = 0;
         this.text = "CAMPAIGN COMPLETE!";
         this.textWidth = this.font.stringWidth(this.text);
         graphics.setColor(this.shadowColor);
         graphics.drawString(this.text, this.canvasWidth / 2 + this.textWidth / 2 + 1, this.canvasHeight / 2 - this.lineHeight * 2 + 1, 24);
         graphics.setColor(this.highlightColor);
         graphics.drawString(this.text, this.canvasWidth / 2 + this.textWidth / 2, this.canvasHeight / 2 - this.lineHeight * 2, 24);
         this.text = "The country is liberated!";
         this.textWidth = this.font.stringWidth(this.text);
         graphics.setColor(this.shadowColor);
         graphics.drawString(this.text, this.canvasWidth / 2 + this.textWidth / 2 + 1, this.canvasHeight / 2 + 1, 24);
         graphics.setColor(this.textColor);
         graphics.drawString(this.text, this.canvasWidth / 2 + this.textWidth / 2, this.canvasHeight / 2, 24);
         this.text = "hope we can go home soon.";
         this.textWidth = this.font.stringWidth(this.text);
         graphics.setColor(this.shadowColor);
         graphics.drawString(this.text, this.canvasWidth / 2 + this.textWidth / 2 + 1, this.canvasHeight / 2 + this.lineHeight * 2 + 1, 24);
         graphics.setColor(this.textColor);
         graphics.drawString(this.text, this.canvasWidth / 2 + this.textWidth / 2, this.canvasHeight / 2 + this.lineHeight * 2, 24);
      } else {
         this.text = "you have been K.I.A.";
         this.textWidth = this.font.stringWidth(this.text);
         graphics.setColor(this.shadowColor);
         graphics.drawString(this.text, this.canvasWidth / 2 + this.textWidth / 2 + 1, this.canvasHeight / 2 - this.lineHeight * 2 + 1, 24);
         graphics.setColor(this.highlightColor);
         graphics.drawString(this.text, this.canvasWidth / 2 + this.textWidth / 2, this.canvasHeight / 2 - this.lineHeight * 2, 24);
         this.text = "and have failed your";
         this.textWidth = this.font.stringWidth(this.text);
         graphics.setColor(this.shadowColor);
         graphics.drawString(this.text, this.canvasWidth / 2 + this.textWidth / 2 + 1, this.canvasHeight / 2 + 1, 24);
         graphics.setColor(this.textColor);
         graphics.drawString(this.text, this.canvasWidth / 2 + this.textWidth / 2, this.canvasHeight / 2, 24);
         this.tempValue = this.gameState.score;
         this.text = "misison and your country!";
         this.textWidth = this.font.stringWidth(this.text);
         graphics.setColor(this.shadowColor);
         graphics.drawString(this.text, this.canvasWidth / 2 + this.textWidth / 2 + 1, this.canvasHeight / 2 + this.lineHeight * 2 + 1, 24);
         graphics.setColor(this.textColor);
         graphics.drawString(this.text, this.canvasWidth / 2 + this.textWidth / 2, this.canvasHeight / 2 + this.lineHeight * 2, 24);
      }

   }

   /**
    * Summarises a finished mission: shots, kills, elapsed time and a bonus. tempValue holds
    * mission + 1, the mission just finished in one-based terms, and the footer adds one more to
    * announce the next mission.
    */
   void drawMissionComplete(Graphics graphics) {
      graphics.setColor(this.textColor);
      this.tempValue = this.gameState.mission + 1;
      this.text = "MISSION COMPLETE!";
      this.textWidth = this.font.stringWidth(this.text);
      graphics.setColor(this.shadowColor);
      graphics.drawString(this.text, this.canvasWidth / 2 + this.textWidth / 2 + 1, this.canvasHeight / 2 - this.lineHeight * 2 + 1, 24);
      graphics.setColor(this.highlightColor);
      graphics.drawString(this.text, this.canvasWidth / 2 + this.textWidth / 2, this.canvasHeight / 2 - this.lineHeight * 2, 24);
      this.text = "shots fired : " + this.gameState.shotsFired;
      this.textWidth = this.font.stringWidth(this.text);
      graphics.setColor(this.shadowColor);
      graphics.drawString(this.text, this.canvasWidth / 2 - 30 + 1, this.canvasHeight / 2 - this.lineHeight * 0 + 1, 20);
      graphics.setColor(this.textColor);
      graphics.drawString(this.text, this.canvasWidth / 2 - 30, this.canvasHeight / 2 - this.lineHeight * 0, 20);
      this.text = "your kills : " + this.gameState.kills;
      this.textWidth = this.font.stringWidth(this.text);
      graphics.setColor(this.shadowColor);
      graphics.drawString(this.text, this.canvasWidth / 2 - 30 + 1, this.canvasHeight / 2 + this.lineHeight * 1 + 1, 20);
      graphics.setColor(this.textColor);
      graphics.drawString(this.text, this.canvasWidth / 2 - 30, this.canvasHeight / 2 + this.lineHeight * 1, 20);
      // gameTicks grows by 1 per game-view paint, and 600 ticks count as a minute. With 1384
      // ticks: minutes = 2, seconds = (1384 - 1200) / 10 = 18, shown as "2:18".
      int minutes = this.gameTicks / 600;
      int seconds = (this.gameTicks - minutes * 600) / 10;
      if (seconds < 10) {
         this.text = "total time : " + minutes + ":0" + seconds;
      } else {
         this.text = "total time : " + minutes + ":" + seconds;
      }

      this.textWidth = this.font.stringWidth(this.text);
      graphics.setColor(this.shadowColor);
      graphics.drawString(this.text, this.canvasWidth / 2 - 30 + 1, this.canvasHeight / 2 + this.lineHeight * 2 + 1, 20);
      graphics.setColor(this.textColor);
      graphics.drawString(this.text, this.canvasWidth / 2 - 30, this.canvasHeight / 2 + this.lineHeight * 2, 20);
      // Integer arithmetic runs left to right. With 7 kills and 30 shots: 70 / (30 / 4 + 1) = 70 /
      // 8 = 8, and 8 * 100 = 800. The + 1 keeps the divisor at 1 or more when no shots were fired.
      int bonus = this.gameState.kills * 10 / (this.gameState.shotsFired / 4 + 1) * 100;
      this.text = "bonus score : " + bonus;
      this.textWidth = this.font.stringWidth(this.text);
      graphics.setColor(this.shadowColor);
      graphics.drawString(this.text, this.canvasWidth / 2 - 30 + 1, this.canvasHeight / 2 + this.lineHeight * 3 + 1, 20);
      graphics.setColor(this.highlightColor);
      graphics.drawString(this.text, this.canvasWidth / 2 - 30, this.canvasHeight / 2 + this.lineHeight * 3, 20);
      this.text = "prepare for mission: " + (this.tempValue + 1);
      this.textWidth = this.font.stringWidth(this.text);
      graphics.setColor(this.shadowColor);
      graphics.drawString(this.text, this.canvasWidth / 2 + this.textWidth / 2 + 1, this.canvasHeight / 2 + this.lineHeight * 5 + 1, 24);
      graphics.setColor(this.textColor);
      graphics.drawString(this.text, this.canvasWidth / 2 + this.textWidth / 2, this.canvasHeight / 2 + this.lineHeight * 5, 24);
   }

   /**
    * Centres backdropImage. It is the legal image from the constructor until loading replaces it.
    */
   void drawLegal(Graphics graphics) {
      graphics.drawImage(this.gameState.backdropImage, this.canvasWidth / 2, this.canvasHeight / 2, 3);
   }

   /**
    * Credits lines are centred through the TOP|RIGHT anchor and drawn with a titleColor shadow
    * under a highlightColor copy.
    */
   void drawCredits(Graphics graphics) {
      this.text = "'Sample Studio presents'";
      this.textWidth = this.font.stringWidth(this.text);
      graphics.setColor(this.titleColor);
      graphics.drawString(this.text, this.canvasWidth / 2 + this.textWidth / 2 + 1, this.canvasHeight / 2 - this.lineHeight * 6 + 1, 24);
      graphics.setColor(this.highlightColor);
      graphics.drawString(this.text, this.canvasWidth / 2 + this.textWidth / 2, this.canvasHeight / 2 - this.lineHeight * 6, 24);
      this.text = "TANK ASSAULT";
      this.textWidth = this.font.stringWidth(this.text);
      graphics.setColor(this.titleColor);
      graphics.drawString(this.text, this.canvasWidth / 2 + this.textWidth / 2 + 1, this.canvasHeight / 2 - this.lineHeight * 5 + 1, 24);
      graphics.setColor(this.highlightColor);
      graphics.drawString(this.text, this.canvasWidth / 2 + this.textWidth / 2, this.canvasHeight / 2 - this.lineHeight * 5, 24);
      this.text = "single player v1.0";
      this.textWidth = this.font.stringWidth(this.text);
      graphics.setColor(this.titleColor);
      graphics.drawString(this.text, this.canvasWidth / 2 + this.textWidth / 2 + 1, this.canvasHeight / 2 - this.lineHeight * 3 + 1, 24);
      graphics.setColor(this.highlightColor);
      graphics.drawString(this.text, this.canvasWidth / 2 + this.textWidth / 2, this.canvasHeight / 2 - this.lineHeight * 3, 24);
      this.text = "(c) copyright 2004";
      this.textWidth = this.font.stringWidth(this.text);
      graphics.setColor(this.titleColor);
      graphics.drawString(this.text, this.canvasWidth / 2 + this.textWidth / 2 + 1, this.canvasHeight / 2 - this.lineHeight * 1 + 1, 24);
      graphics.setColor(this.highlightColor);
      graphics.drawString(this.text, this.canvasWidth / 2 + this.textWidth / 2, this.canvasHeight / 2 - this.lineHeight * 1, 24);
      this.text = "Sample-Studio Software";
      this.textWidth = this.font.stringWidth(this.text);
      graphics.setColor(this.titleColor);
      graphics.drawString(this.text, this.canvasWidth / 2 + this.textWidth / 2 + 1, this.canvasHeight / 2 - this.lineHeight * 0 + 1, 24);
      graphics.setColor(this.highlightColor);
      graphics.drawString(this.text, this.canvasWidth / 2 + this.textWidth / 2, this.canvasHeight / 2 - this.lineHeight * 0, 24);
      this.text = "all rights reserved.";
      this.textWidth = this.font.stringWidth(this.text);
      graphics.setColor(this.titleColor);
      graphics.drawString(this.text, this.canvasWidth / 2 + this.textWidth / 2 + 1, this.canvasHeight / 2 + this.lineHeight * 1 + 1, 24);
      graphics.setColor(this.highlightColor);
      graphics.drawString(this.text, this.canvasWidth / 2 + this.textWidth / 2, this.canvasHeight / 2 + this.lineHeight * 1, 24);
      this.text = "www.sample-studio.example";
      this.textWidth = this.font.stringWidth(this.text);
      graphics.setColor(this.titleColor);
      graphics.drawString(this.text, this.canvasWidth / 2 + this.textWidth / 2 + 1, this.canvasHeight / 2 + this.lineHeight * 3 + 1, 24);
      graphics.setColor(this.highlightColor);
      graphics.drawString(this.text, this.canvasWidth / 2 + this.textWidth / 2, this.canvasHeight / 2 + this.lineHeight * 3, 24);
   }

   /**
    * Here slideX moves the heading vertically: with slideX at 50 the image centre sits at y = 16.
    */
   void drawTitleImage(Graphics graphics) {
      graphics.drawImage(this.gameState.titleHeadingImage, this.canvasWidth / 2, this.slideX * 1 - 34, 3);
   }

   /**
    * Draws every non-game screen. It clears to black (16 px past the canvas height), draws the
    * backdrop and sliding heading, then the screen's text and an idle hint once slideX passes the
    * gate. It also drives the asset-loading countdown.
    */
   void drawFrame(Graphics graphics) {
      graphics.setColor(0);
      graphics.fillRect(0, 0, this.canvasWidth, this.canvasHeight + 16);
      // The credits and legal screens draw their content on a bare background and skip the
      // backdrop and the sliding image.
      if (this.screenState != 12 && this.screenState != 13) {
         graphics.drawImage(this.gameState.backdropImage, this.canvasWidth / 2, this.canvasHeight / 2, 3);
      }

      if (this.transitionPhase > 0) {
         this.drawTitleImage(graphics);
      } else {
         // backImage is swapped only while slideX is left of -(canvasWidth / 2) + 3, so the change
         // happens while the image centre is off to the left. The brief uses briefingImage and all
         // other screens use the title heading.
         if (this.screenState == 5 && this.slideX < -(this.canvasWidth / 2) + 3) {
            this.backImage = this.gameState.briefingImage;
         }

         if (this.screenState != 5 && this.slideX < -(this.canvasWidth / 2) + 3) {
            this.backImage = this.gameState.titleHeadingImage;
         }

         if (this.screenState != 12 && this.screenState != 13) {
            // backImage is centred at (slideX, 26), so lowering slideX moves it left.
            graphics.drawImage(this.backImage, this.slideX, 26, 3);
         }
      }

      if (this.screenState == 0) {
         graphics.setColor(15658734);
      }

      // Screen content waits for the same slideX gate as keyPressed, so text appears only when
      // keys are also accepted.
      if (this.slideX > this.canvasWidth / 2 - 5) {
         switch(this.screenState) {
         case 1:
            this.drawPauseMenu(graphics);
            break;
         case 2:
            this.drawEndScreen(graphics);
            break;
         case 3:
            this.drawThirdSummary(graphics);
            break;
         case 4:
            this.drawMainMenu(graphics);
            break;
         case 5:
            this.drawMissionBrief(graphics);
            break;
         case 6:
            this.drawVehicleStats(graphics);
            break;
         case 8:
            this.drawInstructions(graphics);
            break;
         case 9:
            this.drawHighRanks(graphics);
            break;
         case 11:
            this.drawMissionComplete(graphics);
            break;
         case 12:
            this.drawCredits(graphics);
            break;
         case 13:
            this.drawLegal(graphics);
            break;
         case 7:
         case 10:
         }

         // Menus that use the cursor get the navigation hint; the other screens get "press any
         // key". Both show only after idleTicks exceeds 20.
         if (this.screenState == 4 || this.screenState == 1) {
            if (this.idleTicks > 20) {
               this.text = "(use up,down,# select)";
               this.textWidth = this.font.stringWidth(this.text);
               graphics.setColor(this.shadowColor);
               graphics.drawString(this.text, this.canvasWidth / 2 + this.textWidth / 2 + 1, 4 + this.canvasHeight - this.lineHeight * 2 + 1, 24);
               graphics.setColor(this.textColor);
               graphics.drawString(this.text, this.canvasWidth / 2 + this.textWidth / 2, 4 + this.canvasHeight - this.lineHeight * 2, 24);
            }
         } else if (this.idleTicks > 20) {
            this.text = "press any key";
            this.textWidth = this.font.stringWidth(this.text);
            graphics.setColor(this.shadowColor);
            graphics.drawString(this.text, this.canvasWidth / 2 + this.textWidth / 2 + 1, 4 + this.canvasHeight - this.lineHeight * 2 + 1, 24);
            graphics.setColor(this.textColor);
            graphics.drawString(this.text, this.canvasWidth / 2 + this.textWidth / 2, 4 + this.canvasHeight - this.lineHeight * 2, 24);
         }
      }

      // Starting from 2, each frame adds one, so the ninth frame reaches 11 and runs the load.
      // Resetting loadingTicks to 0 at the end stops it running again.
      if (this.loadingTicks > 1) {
         ++this.loadingTicks;
         this.text = "Loading...";
         this.textWidth = this.font.stringWidth(this.text);
         graphics.setColor(this.shadowColor);
         graphics.drawString(this.text, this.canvasWidth / 2 + this.textWidth / 2 + 1, 4 + this.canvasHeight / 2 - this.lineHeight * 2 + 1, 24);
         graphics.setColor(this.textColor);
         graphics.drawString(this.text, this.canvasWidth / 2 + this.textWidth / 2, 4 + this.canvasHeight / 2 - this.lineHeight * 2, 24);
         if (this.loadingTicks > 10) {
            try {
               // Image failures are swallowed. The new title heading becomes backImage before
               // state 0 is entered. GameState then loads graphics, then levels, then initialises
               // the game, in that order.
               this.gameState.backdropImage = Image.createImage("/titlechar2.png");
               this.gameState.titleHeadingImage = Image.createImage("/titleheading.png");
            } catch (Exception ignored) {
            }

            this.backImage = this.gameState.titleHeadingImage;
            this.screenState = 0;
            this.soundPlayer.play(6);
            this.gameState.loadGraphics();
            this.gameState.loadLevels();
            this.gameState.initGame();
            this.loadingTicks = 0;
         }
      }

   }

}
