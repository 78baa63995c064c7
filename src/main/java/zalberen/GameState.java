package zalberen;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Many fields are static, so their values outlive an instance and are shared by all instances of
 * this class.
 */
class GameState {
   
   /**
    * Map size in tiles; loadMap overwrites these from the map file header, and mapSide ends as the
    * larger of columns and rows.
    */
   static byte mapSide =  64;
   static byte mapRows = 120;
   static byte mapCols = 120;

   /**
    * Frame counter; startLevel resets it to 0, and moveCreature applies friction and
    * updateCreatures emits trail dust only when it is even, so those effects run at half rate.
    */
   int tickCount;
   private int startFlag; 
   
   /**
    * Tile grid indexed [column][row]; values pick entries of tileImages, and respawnCreatures and
    * the pickup code rewrite some cells while the level runs.
    */
   private byte map[][]; 
   
   /**
    * Map value that ends the level for the player in moveAndCollide; it lies inside the solid
    * range 20..79 tested by checkTerrain, so it also blocks movement.
    */
   static byte FLAG_TILE = 74;
   
   /**
    * Indexed by tile value; loadAllImages fills only some indexes, and the rest stay null.
    */
   public Image tileImages[];
   
   /**
    * Length of tileImages, so the highest tile value the map may hold for drawing is 104.
    */
   static int TILE_COUNT = 105;
   /**
    * Length of the creature pool and of drawOrder; spawnCreature returns this value when every
    * slot is taken.
    */
   static byte MAX_CREATURES = 90;
   
   /**
    * Creature kinds, also reused as team values: team TYPE_TANK (0) is the player's side and team
    * TYPE_JEEP (1) the other side. Kinds below TYPE_SOLDIER are vehicles and the rest are walkers,
    * a split many methods test with < or >=.
    */
   static byte TYPE_TANK = 0;
   static byte TYPE_JEEP = 1;
   static byte TYPE_SOLDIER = 2;
   static byte TYPE_SKELETON = 3;
   
   /**
    * Cooldown armed when a creature fires; tickCooldown spawns the shot when the cooldown first
    * drops to reload-1, so a tank armed to 20 fires on the next tick and then waits 19 more before
    * it can be re-armed.
    */
   static byte TANK_RELOAD = 20;
   static byte JEEP_RELOAD = 1;
   static byte SOLDIER_RELOAD = 8;
   static byte SKELETON_RELOAD = 12;
   
   
   /**
    * Indexed [kind][frame], where frame is facing/facingStep plus animFrame/animRate; walkers
    * reach frame 8 (heading 7 plus step 1), which is why 10 columns are allocated.
    */
   public Image creatureImages[][];
   /**
    * Row count of creatureImages; only kinds 0..3 are loaded.
    */
   static byte IMAGE_KINDS = 6;
   
   /**
    * updateEnemyAI skips any creature whose life is below this value, so badly hurt creatures stop
    * moving and firing on their own.
    */
   static byte MIN_ALIVE = 10;
   /**
    * Row count of effectImages, covering kinds 0..23, the highest being FX_ENEMY_SKELETON_SHOT.
    */
   static byte EFFECT_KINDS = 24;
   
   /**
    * Length of the projectile pool, which particles share with shots; addProjectile returns this
    * value when no slot is free.
    */
   static byte MAX_PROJECTILES = 64;
   
   //effect image indexes
   static byte KIND_NONE = 0;
   /**
    * A shot's kind is its row in effectImages; the player-side base plus the shooter's kind gives
    * 10..13, and the enemy-side base gives 20..23, ranges that checkProjectileHits and
    * updateProjectiles test.
    */
   static byte FX_PLAYER_SHOT = 10;
   static byte FX_PLAYER_JEEP_SHOT = 11;
   static byte FX_PLAYER_SOLDIER_SHOT = 12;
   static byte FX_PLAYER_SKELETON_SHOT = 13;
   static byte FX_ENEMY_SHOT = 20;
   static byte FX_ENEMY_JEEP_SHOT = 21;
   static byte FX_ENEMY_SOLDIER_SHOT = 22;
   static byte FX_ENEMY_SKELETON_SHOT = 23;
   
   /**
    * Indexed [kind][frame]; drawProjectiles picks the frame as animFrame/animRate.
    */
   public Image effectImages[][];
   
   int spareInt;
   
   public Image panelImage;
   
   
   public Image helpImage;
   public Image arrowRightImage;
   public Image arrowLeftImage;
    
   /**
    * Owner of the sound player and the screen switch; this class calls playSound, stopSound and
    * switchScreen on it and reads elapsedTicks for the clock.
    */
   private TankCanvas canvas;
      
   /**
    * Pixel size of a tile; positions are in pixels, so a tile index is position / 16.
    */
   static byte TILE_SIZE  = 16;   
   /**
    * Slot of the creature the keys control; possessCreature and findFriend move it when the player
    * boards or leaves a vehicle or switches to a friend.
    */
   static byte playerIndex = 0;
   /**
    * Slot the camera centers on; every assignment in this class sets it to the same slot as
    * playerIndex.
    */
   static byte focusIndex; 
   
     
   /**
    * Slot numbers in draw order; initCreatures sets it to 0..89 and drawCreatures re-sorts it in
    * place each frame, so it starts each frame nearly sorted.
    */
   byte drawOrder[];
   
   /**
    * Fixed pool; a slot with life 0 is free and is skipped by the update and draw loops.
    */
   Creature creatures[];
   /**
    * Shared by shots (kinds 10..23) and particles (kinds below 10); only shots collide.
    */
   Creature projectiles[];
   static int pendingShots;
   
   /**
    * Zero-based level number; startLevel loads file level(levelIndex+1).MAP, and several methods
    * branch on specific values.
    */
   static int levelIndex;
   
   /**
    * Score from the previous drawHud call; the score is drawn yellow on a frame where it differs.
    */
   static int lastScore;
   /**
    * Kept across levels; startLevel does not reset it, while resetCounters does.
    */
   static int score;
   /**
    * Kill points: 2 per vehicle kill and 1 per walker kill credited to the player's side, so
    * kills/2 works as the promotion rank.
    */
   static int kills;
   /**
    * Shots the player has fired this level, counted in tickCooldown and used as the divisor of the
    * flag bonus.
    */
   static int shotCount;
   static int missCount;
   static int pauseCount = 0;
   
   /**
    * Held flags act on every update while set; the matching Pressed flags are cleared by
    * updatePlayer after one update.
    */
   static boolean upHeld;
   static boolean downHeld;
   static boolean leftHeld;
   static boolean rightHeld;
   static boolean key0Held;
   static boolean key1Held;
   static boolean key2Held;
   static boolean key3Held;
   static boolean key4Held;
   static boolean key5Held;
   static boolean key6Held;
   static boolean key7Held;
   static boolean key8Held;
   static boolean key9Held;
   static boolean fireHeld;
   static boolean poundHeld;
   static boolean starHeld = false;
   static boolean upPressed;
   static boolean downPressed;
   static boolean leftPressed;
   static boolean rightPressed;
   static boolean key0Pressed;
   static boolean key1Pressed;
   static boolean key2Pressed;
   static boolean key3Pressed;
   static boolean key4Pressed;
   static boolean key5Pressed;
   static boolean key6Pressed;
   static boolean key7Pressed;
   static boolean key8Pressed;
   static boolean key9Pressed;
   static boolean firePressed;
   static boolean poundPressed;
   static boolean starPressed = false;
   
   /**
    * moveCreature caps the speed 2 lower for whichever slot index equals this; resetFocus sets it
    * to MAX_CREATURES, a value no creature or projectile index reaches.
    */
   static int lastSlot;
   /**
    * updatePlayer raises idleCount while a vehicle key is held and the vehicle faces the value
    * tested for that key, and zeroes both counters otherwise.
    */
   static int idleCount;
   static int idleTimer = 0;
   /**
    * Shared loop counter used by several methods; spawnCreature resets it to 0, so a loop driven
    * by it must not call spawnCreature.
    */
   static int scanIndex;
   /**
    * Screen size in pixels, used for camera clamping, culling, the marker edges and HUD placement.
    */
   static int viewWidth;
   static int viewHeight;
   
   //camera offset
   public byte viewOffsetX;
   /**
    * Sub-tile scroll offsets recomputed by drawMap and drawOverlayTiles; for an unclamped camera
    * they equal 16 minus the position modulo 16, so 1..16.
    */
   public byte viewOffsetY;

   //display message
   public String messageTitle;
   /**
    * Message text set together with messageTime, which is set to 50 each time a message is posted
    * here.
    */
   public String messageBody;
   public int messageTime;
     
   //game level state   
   int savedLevel = 1; 
   byte stage = 1;
   /**
    * Count of living creatures not on the player's team that drawCreatures drew last frame;
    * updateEnemyAI lets enemies fire only while it is above 0.
    */
   byte enemyCount = 0; 
   
   int startRow;
   int startCol = 0;

   /*packed file loading stuff */
   boolean usesSpak = false;
   
   /**
    * Each pack entry is read whole into this buffer, so an entry larger than 1024 bytes cannot be
    * loaded.
    */
   byte pakBuffer[];
   /**
    * Current pack file; loadImage swaps it for the next numbered file when it runs out.
    */
   DataInputStream pakStream;
   /**
    * Byte length of each pack entry in stream order, filled by openPakStream.
    */
   short pakSizes[]; 
   /**
    * Next entry to read; loadImage uses it to size the read and advances it after a decode.
    */
   short pakIndex = 0;
   short pakCount = 0;
   /**
    * Suffix of the pack file currently open; 0 means the unnumbered first file.
    */
   short pakPart = 0;
   
   Random random;
   
   /**
    * Allocates only the fixed arrays; the creature and projectile pools stay null until
    * initCreatures runs, and loadMap replaces the map.
    */
   GameState(TankCanvas t){
	   
      random = new Random();
      
      canvas = t;
      startFlag = 1;
   
      // Default 64 x 64 grid until loadMap reads real dimensions.
      map = new byte[mapSide][mapSide]; 
      drawOrder = new byte[MAX_CREATURES];     
      
      tileImages = new Image[TILE_COUNT];
      
      // Ten frames per row, enough for the highest frame index 8 that walkers and smoke use.
      creatureImages = new Image[IMAGE_KINDS][10];
      effectImages = new Image[EFFECT_KINDS][10];   
	   
   }
   
   /**
    * Callers reduce the result modulo n to get 0..n-1, so nextRandom() % 8 - 4 gives -4..3.
    */
   public int nextRandom() {  
      return Math.abs(random.nextInt()); 
   }
   
   /**
    * Must run before startLevel, which writes life in every slot; creature slots start with kind
    * KIND_NONE and projectile slots with FX_PLAYER_SHOT, both overwritten on spawn.
    */
   public void initCreatures() {
      creatures = new Creature[MAX_CREATURES];   
      projectiles = new Creature[MAX_PROJECTILES];
      for (scanIndex = 0; scanIndex < MAX_CREATURES; scanIndex++) {
         creatures[scanIndex] = new Creature(KIND_NONE);
         // drawOrder starts as the identity order 0..89.
         drawOrder[scanIndex] = (byte)scanIndex;
      }
      for (scanIndex = 0; scanIndex < MAX_PROJECTILES; scanIndex++) {
         projectiles[scanIndex] = new Creature(FX_PLAYER_SHOT);
      }
   }
     
   /**
    * Drops the stream and its buffer; loadImage cannot be used again until openPakStream runs.
    */
   public void closeStream() {
      try {
         pakStream.close(); 
         pakStream = null;
         pakBuffer = null;
         System.gc();
      }
      catch (Exception e) {
         System.out.println("failed to close stream!");
      }
   }
   
   //initialize stream and pack/index/header data for it
   public void openPakStream() {  
      // Header layout read below: a 2-byte little-endian entry count, then for each entry a 2-byte
      // little-endian size; the /pakdata layout puts a 24-byte name and a 2-byte index before each
      // size, and both are skipped.
      pakBuffer = new byte[1024];
      try {
         // /spakdata is preferred; when it is absent the /pakdata layout is used, and usesSpak
         // also chooses which numbered files loadImage opens later.
         InputStream temp = getClass().getResourceAsStream("/spakdata");
         if (temp == null) { usesSpak = false; System.out.println("NOT USING SortedPakData"); pakStream = new DataInputStream(getClass().getResourceAsStream("/pakdata")); } 
         else { pakStream = new DataInputStream(temp); usesSpak = true; System.out.println("USING SortedPakData"); }
         pakStream.read(pakBuffer, 0, 1); 
         byte b1 = pakBuffer[0]; 
         pakStream.read(pakBuffer, 0, 1);
         byte b2 = pakBuffer[0]; 
         // Masking each byte with 0xff stops sign extension, so bytes 0x05 0x01 give 0x0105 = 261
         // and a low byte of 0x90 adds 144, not -112.
         pakCount = (short)(((b2 & 0xff) << 8) | (b1 & 0xff)); 
         System.out.println("num files in (s)pakdata " + pakCount);
         pakSizes = new short[pakCount];   
         // pakIndex is 0 here only if no entry has been read yet, since it counts the index loop.
         while (pakIndex < pakCount) {
            if (!usesSpak) { //if using old pak file
               for (scanIndex = 0; scanIndex < 24; scanIndex++) { //read name but dont store
                  pakStream.readByte();
               }
               pakStream.read(pakBuffer, 0, 1); //read index but dont use
               b1 = pakBuffer[0]; 
               pakStream.read(pakBuffer, 0, 1);
               b2 = pakBuffer[0];
            }
            pakStream.read(pakBuffer, 0, 1);
            b1 = pakBuffer[0];     
         
            pakStream.read(pakBuffer, 0, 1);
            b2 = pakBuffer[0];                      
    
            pakSizes[pakIndex] = (short)(((b2 & 0xff) << 8) | (b1 & 0xff));          
             
            pakIndex++;   
         }      
         // Rewinds the counter so the first loadImage call reads entry 0; the stream now sits at
         // the first entry's data.
         pakIndex = 0;
      }
      catch (Exception e) {
         System.out.println("failed to open stream in index?");
      }
   }
      
   /**
    * The name is only printed; the entry read is chosen by pakIndex, so the order of loadImage
    * calls must match the pack's entry order.
    */
   public Image loadImage(String name) {
      System.out.println(name);
      try {   
         // A read of -1 means the current file is used up: the next numbered file is opened and
         // the same entry is read from its start, so an entry may not be split across two files.
         if (pakStream.read(pakBuffer, 0, pakSizes[pakIndex]) == -1) { //if you reach the end of stream, close it and open the next
            System.out.println("closing (s)pakfile");
            System.gc();
            pakStream.close(); //close old stream
            pakStream = null;
            System.gc();
            // The first continuation file is number 1, e.g. /spakdata1, then /spakdata2.
            pakPart++;
            if (usesSpak) {               
               System.out.println("opening /spakdata"+pakPart);
               pakStream = new DataInputStream(getClass().getResourceAsStream("/spakdata"+pakPart)); //open next stream
            }
            else {
               System.out.println("opening /pakdata"+pakPart);
               pakStream = new DataInputStream(getClass().getResourceAsStream("/pakdata"+pakPart)); //open next stream           
            }
            pakStream.read(pakBuffer, 0, pakSizes[pakIndex]); //read the entry from the next stream
         }
         // The entry's bytes are decoded as an image; any exception returns null and pakIndex is
         // not advanced.
         Image newImage = Image.createImage(pakBuffer, 0, pakSizes[pakIndex]);  
         pakIndex++;
         return newImage;  
      }
      catch (Exception e) {
         System.out.println("failed to read from stream in image load?");
      }
      return null;
   }
   
   /**
    * Reads three consecutive entries and returns the first so the caller can test for null.
    */
   public Image loadHelpImages() {
   try { 
      helpImage = loadImage("/hudhelp.png");
      arrowRightImage = loadImage("/arrowright.png");
      arrowLeftImage = loadImage("/arrowleft.png");   
   }
   catch (Exception e) {
     
   }
   return helpImage;
   }
   
   
   /**
    * Reads every entry in a fixed order, then closes the pack and builds the creature pools; it
    * returns effectImages[0][0], which the catch sets to null, so a null return means loading
    * failed.
    */
   public Image loadAllImages() {
      try {   
         tileImages[0] = loadImage("/sand1.png");
         // Tile 1 shares tile 0's picture, and no entry is read for it.
         tileImages[1] = tileImages[0];
         tileImages[2] = loadImage("/sand2.png");
         tileImages[3] = loadImage("/sand3.png");
         tileImages[4] = loadImage("/sand4.png");
         tileImages[5] = loadImage("/sand5.png");
         tileImages[6] = loadImage("/sandshad1.png");
         tileImages[7] = loadImage("/sandshad2.png");
         tileImages[8] = loadImage("/sandshad3.png");
         tileImages[9] = loadImage("/sandshad4.png"); 
         tileImages[10] = loadImage("/sandshad5.png");
         tileImages[11] = loadImage("/sandshad6.png");
         tileImages[12] = loadImage("/bridge1.png");
         tileImages[13] = loadImage("/bridge2.png");
         tileImages[14] = loadImage("/bridge3.png");
         tileImages[15] = loadImage("/cliff7.png");
         // Indexes 16 and 20 are not loaded and stay null.
         tileImages[17] = loadImage("/roof3.png");
         tileImages[18] = loadImage("/roof2.png");
         tileImages[19] = loadImage("/roof1.png");
         tileImages[21] = loadImage("/bags1.png");
         tileImages[22] = loadImage("/bags2.png");
         tileImages[23] = loadImage("/bags3.png");
         tileImages[24] = loadImage("/bags4.png"); 
         tileImages[25] = loadImage("/bags5.png");
         tileImages[26] = loadImage("/bags6.png");
         tileImages[27] = loadImage("/wall1.png");
         tileImages[28] = loadImage("/wall2.png");
         tileImages[29] = loadImage("/wall3.png");
         tileImages[30] = loadImage("/wall4.png");
         tileImages[31] = loadImage("/barb1.png");
         tileImages[32] = loadImage("/barb2.png");
         tileImages[33] = loadImage("/bridge4.png");
         tileImages[34] = loadImage("/bridge5.png");
         tileImages[35] = loadImage("/bridge6.png");
         tileImages[36] = loadImage("/cliff1.png");
         tileImages[37] = loadImage("/cliff2.png");
         tileImages[38] = loadImage("/cliff3.png");
         tileImages[39] = loadImage("/cliff4.png");
         tileImages[40] = loadImage("/cliff5.png");
         tileImages[41] = loadImage("/cliff6.png");
         // Index 74 (FLAG_TILE); the other loaded indexes above 41 are 102 and 104, and drawHud
         // shows 102 as the walker icon.
         tileImages[FLAG_TILE] = loadImage("/flag.png");
         tileImages[102] = loadImage("/speedup.png");
         tileImages[104] = loadImage("/clock.png");
            
         
         // Vehicle rows hold eight headings clockwise from up, selected by facing/facingStep
         // (0..7).
         creatureImages[TYPE_TANK][0] = loadImage("/viperup.png");
         creatureImages[TYPE_TANK][1] = loadImage("/viperrightup.png");
         creatureImages[TYPE_TANK][2] = loadImage("/viperright.png");
         creatureImages[TYPE_TANK][3] = loadImage("/viperrightdown.png"); 
         creatureImages[TYPE_TANK][4] = loadImage("/viperdown.png");
         creatureImages[TYPE_TANK][5] = loadImage("/viperleftdown.png");
         creatureImages[TYPE_TANK][6] = loadImage("/viperleft.png");
         creatureImages[TYPE_TANK][7] = loadImage("/viperleftup.png");
         creatureImages[TYPE_JEEP][0] = loadImage("/audiup.png");
         
         creatureImages[TYPE_JEEP][1] = loadImage("/audirightup.png");
         creatureImages[TYPE_JEEP][2] = loadImage("/audiright.png");
         creatureImages[TYPE_JEEP][3] = loadImage("/audirightdown.png");
         creatureImages[TYPE_JEEP][4] = loadImage("/audidown.png");
         creatureImages[TYPE_JEEP][5] = loadImage("/audileftdown.png");
         creatureImages[TYPE_JEEP][6] = loadImage("/audileft.png");
         creatureImages[TYPE_JEEP][7] = loadImage("/audileftup.png");
            
         // Walker rows pair a pose with a second step frame: heading h uses 2h-ish indexes; e.g.
         // facing 4 with step 2 gives 2, plus animFrame/animRate 0 or 1, so frames 2 and 3.
         creatureImages[TYPE_SOLDIER][0] = loadImage("/marineup.png");
         creatureImages[TYPE_SOLDIER][1] = loadImage("/marineup2.png");
         creatureImages[TYPE_SOLDIER][2] = loadImage("/marineright.png");
         creatureImages[TYPE_SOLDIER][3] = loadImage("/marineright2.png");
         creatureImages[TYPE_SOLDIER][4] = loadImage("/marinedown.png");
         creatureImages[TYPE_SOLDIER][5] = loadImage("/marinedown2.png");
         creatureImages[TYPE_SOLDIER][6] = loadImage("/marineleft.png");
         // Frame 8 is reached by facing 14 (index 7) plus step frame 1, so it reuses the left
         // pose.
         creatureImages[TYPE_SOLDIER][8] = creatureImages[TYPE_SOLDIER][6];
         creatureImages[TYPE_SOLDIER][7] = loadImage("/marineleft2.png");
            
         // Same nine-frame layout as the walker row above, with frame 8 again sharing frame 6.
         creatureImages[TYPE_SKELETON][0] = loadImage("/boneup1.png");
         creatureImages[TYPE_SKELETON][1] = loadImage("/boneup3.png");
         creatureImages[TYPE_SKELETON][2] = loadImage("/boneright2.png");
         creatureImages[TYPE_SKELETON][3] = loadImage("/boneright4.png");
         creatureImages[TYPE_SKELETON][4] = loadImage("/bonedown2.png");
         creatureImages[TYPE_SKELETON][5] = loadImage("/bonedown3.png");
         creatureImages[TYPE_SKELETON][6] = loadImage("/boneleft2.png");
         creatureImages[TYPE_SKELETON][8] = creatureImages[TYPE_SKELETON][6];
         creatureImages[TYPE_SKELETON][7] = loadImage("/boneleft4.png");
         
         //animating smoke sprite 
         effectImages[0][0] = loadImage("/smoke1.png");
         // Frames mirror around index 4, so cycling 0..8 plays the smoke puff forward and back.
         effectImages[0][8] = effectImages[0][0];
         effectImages[0][1] = loadImage("/smoke2.png");
         effectImages[0][7] = effectImages[0][1];
         effectImages[0][2] = loadImage("/smoke3.png");
         effectImages[0][6] = effectImages[0][2];
         effectImages[0][3] = loadImage("/smoke4.png");
         effectImages[0][5] = effectImages[0][3];
         effectImages[0][4] = loadImage("/smoke5.png");
         
         // Row 2 holds the rank pip drawn per two rank points and two HUD icons.
         effectImages[2][0] = loadImage("/level.png");
         effectImages[2][1] = loadImage("/hud2.png");
         effectImages[2][2] = loadImage("/hud3.png");
         
         // Row 3 is the spark particle used on vehicle hits and shot impacts.
         effectImages[3][0] = loadImage("/spark.png");
         
         // Row 4 is the blood particle; applyDamage spawns it with 3 frames at rate 3, so frames
         // 0..2.
         effectImages[4][0] = loadImage("/blood2.png");  
         effectImages[4][1] = loadImage("/blood3.png");
         effectImages[4][2] = loadImage("/blood4.png");         

         // Rows 10..13 and 20..23 are shot kinds, FX_PLAYER_SHOT or FX_ENEMY_SHOT plus the
         // shooter's kind, so both sides share a sprite for a given creature kind: tank shells 10
         // and 20, jeep shots 11 and 21.
         effectImages[FX_PLAYER_SHOT][0] = loadImage("/bullet6.png");
         effectImages[FX_ENEMY_SHOT][0] = effectImages[FX_PLAYER_SHOT][0];
         effectImages[FX_PLAYER_JEEP_SHOT][0] = loadImage("/bullet7.png");
         effectImages[FX_ENEMY_JEEP_SHOT][0] = effectImages[FX_PLAYER_JEEP_SHOT][0];
         
         // One picture serves four shot kinds: walker shots on both sides.
         effectImages[FX_ENEMY_SKELETON_SHOT][0] = effectImages[FX_PLAYER_SOLDIER_SHOT][0] = effectImages[FX_ENEMY_SOLDIER_SHOT][0] = effectImages[FX_PLAYER_SKELETON_SHOT][0] = loadImage("/bullet8.png");
         
         // Row 5 holds the marker blips; drawMarkers uses column 0 for team TYPE_JEEP and column 1
         // for everyone else.
         effectImages[5][0] = loadImage("/redblip.png"); 
         effectImages[5][1] = loadImage("/greenblip.png");         
         
         // Row 6 dark smoke mirrors around index 3, so 7 frames play forward then back.
         effectImages[6][0] = loadImage("/darksmoke2.png");
         effectImages[6][6] = effectImages[6][0];
         effectImages[6][1] = loadImage("/darksmoke3.png");
         effectImages[6][5] = effectImages[6][1];
         effectImages[6][2] = loadImage("/darksmoke4.png");
         effectImages[6][4] = effectImages[6][2];
         effectImages[6][3] = loadImage("/darksmoke5.png");
         
         // Row 7 flames use the same mirrored 7-frame layout.
         effectImages[7][0] = loadImage("/flame1.png");
         effectImages[7][6] = effectImages[7][0];
         effectImages[7][1] = loadImage("/flame2.png");
         effectImages[7][5] = effectImages[7][1];
         effectImages[7][2] = loadImage("/flame3.png");
         effectImages[7][4] = effectImages[7][2];
         effectImages[7][3] = loadImage("/flame4.png");  
           
         // Ring drawn under the player's walker by drawCreatures.
         effectImages[8][0] = loadImage("/select.png");  
         
         effectImages[9][0] = loadImage("/facemouth.png");  
         
         // The pack is closed before the pools are built; any later loadImage needs openPakStream
         // first.
         closeStream();
         System.gc();
         
         initCreatures();  
         
      }
      catch (Exception e) {         
         effectImages[0][0] = null;
      }
      return effectImages[0][0];  
   }
   
   
   /**
    * lastSlot is set past the pool so no creature gets the reduced speed cap, and the player's
    * rank is cleared.
    */
   void resetFocus() {   
      lastSlot = MAX_CREATURES;
      creatures[playerIndex].tag = 0; 
   }
   
   /**
    * Clears the per-run counters, including the score, which startLevel keeps.
    */
   public void resetCounters() {
      shotCount = 0;
      missCount = 0;
      pauseCount = 0;
      kills = 0;
      score = 0;   
   }

   //load data map from resource
   public void loadMap(String mapFile){ 
      // File layout: one byte for columns, one for rows, then columns x rows tile bytes.
      byte b[] = new byte[4];
      try {
         // Any failure while reading is swallowed, leaving the grid as far as it was filled.
         DataInputStream temp = new DataInputStream(getClass().getResourceAsStream(mapFile));       
         temp.read(b, 0, 1); 
         // mapCols takes the first byte; mapSide is raised to rows below if rows are larger.
         mapSide = b[0]; mapCols = mapSide;
         temp.read(b, 0, 1); 
         mapRows = b[0];
         if (mapRows > mapSide) {
            mapSide = mapRows;
         }
         System.gc();
         // Grid is [column][row]; a header of 0x40 0x78 gives 64 columns and 120 rows, so 7680
         // tile bytes follow.
         map = new byte[mapCols][mapRows];  
         System.gc();
         for (int i = 0; i < mapRows; i++) {
            for (int j = 0; j < mapCols; j++) {               
               map[j][i] = 0;
            }
         }
         // Tiles are stored row by row: every column of row 0, then row 1.
         for (int i = 0; i < mapRows; i++) {
            for (int j = 0; j < mapCols; j++) {               
               temp.read(b, 0, 1); 
               map[j][i] = b[0]; 
            }
         }
         temp.close();
         b = null; temp = null;
      }
      catch (Exception e) {
      }
   }
   
   /**
    * Starts the current level: clears every key flag so a key held across levels does not act,
    * loads level levelIndex+1, empties both pools and respawns from map markers; needs
    * initCreatures to have run.
    */
   public void startLevel() {
      startCol = 0; startRow = 0;
      tickCount = 0;
      starHeld = false;
      poundHeld = false;
      fireHeld = false;
      key9Held = false;
      key8Held = false;
      key7Held = false;
      key6Held = false;
      key5Held = false;
      key4Held = false;
      key3Held = false;
      key2Held = false;
      key1Held = false;
      key0Held = false;
      rightHeld = false;
      leftHeld = false;
      downHeld = false;
      upHeld = false;
      starPressed = false;
      poundPressed = false;
      firePressed = false;
      key9Pressed = false;
      key8Pressed = false;
      key7Pressed = false;
      key6Pressed = false;
      key5Pressed = false;
      key4Pressed = false;
      key3Pressed = false;
      key2Pressed = false;
      key1Pressed = false;
      key0Pressed = false;
      rightPressed = false;
      leftPressed = false;
      downPressed = false;
      upPressed = false;
      idleCount = 0;
      System.out.println("Level "+levelIndex);
      // Level index 0 loads /maps/level1.MAP.
      loadMap("/maps/level"+(levelIndex+1)+".MAP");
      startRow = 4; startCol = 4; 
      // Life 0 frees a slot, so this empties every shot and particle.
      for (int i = 0; i < MAX_PROJECTILES; i++) {
         projectiles[i].life = 0;
      }      
      for (int i = 0; i < MAX_CREATURES; i++) {
         creatures[i].life = 0;
      }
      // Kills and shots fired restart per level, while the score carries over.
      kills = 0;
      shotCount = 0;
      respawnCreatures();
      resetFocus();
   }
   
   /**
    * Places the player and other creatures at marker values in the grid, replacing each marker
    * with the tile to its left.
    */
   void respawnCreatures() {
      int p = 0;
      //clear all creatures
      for (int i = 0; i < MAX_CREATURES; i++) {
         creatures[i].life = 0;
      }
      // All slots were just cleared, so the player gets slot 0; spawnCreature places it at pixel
      // (160,160) until a marker 70 moves it.
      playerIndex = spawnCreature(TYPE_SOLDIER,TYPE_TANK);
      focusIndex = playerIndex;
      // Start heading per level, on the 16-step scale: 0 up, 4 right, 8 down; level indexes above
      // 4 keep the random heading from spawnCreature.
      if (levelIndex == 0)
         creatures[focusIndex].facing = 4;
      if (levelIndex == 1)
         creatures[focusIndex].facing = 8; 
      if (levelIndex == 2)
         creatures[focusIndex].facing = 0; 
      if (levelIndex == 3)
         creatures[focusIndex].facing = 4; 
      if (levelIndex == 4)
         creatures[focusIndex].facing = 4; 
       
      // Markers are read row by row; each marker copies the value from column i-1, so markers must
      // not sit in column 0.
      for (int j = 0; j < mapRows; j++) {
         for (int i = 0; i < mapCols; i++) {
            switch (map[i][j]) {          
               // Value 70 moves the player to this tile.
               case 70:    
                  creatures[focusIndex].x = i * TILE_SIZE;
                  creatures[focusIndex].y = j * TILE_SIZE; 
                  map[i][j] = map[i-1][j]; 
                  break;
               case 71:    
                  // Value 71 spawns a walker of kind TYPE_SKELETON on the other team (TYPE_JEEP).
                  p = spawnCreature(TYPE_SKELETON,TYPE_JEEP);
                  creatures[p].x = i * TILE_SIZE;
                  creatures[p].y = j * TILE_SIZE; 
                  map[i][j] = map[i-1][j]; 
                  System.out.println("spawned enemy 71 at "+i+" "+j);
                  break;
               case 72:    
                  // Value 72 spawns a jeep on the other team.
                  p = spawnCreature(TYPE_JEEP,TYPE_TANK);
                  creatures[p].x = i * TILE_SIZE;
                  creatures[p].y = j * TILE_SIZE; 
                  map[i][j] = map[i-1][j]; 
                  System.out.println("spawned enemy 72 at "+i+" "+j);
                  break;
               case 73:    
                  // Value 73 spawns a tank with team TYPE_TANK, the player's side, unridden so a
                  // walker can board it.
                  p = spawnCreature(TYPE_TANK,TYPE_TANK);
                  creatures[p].x = i * TILE_SIZE;
                  creatures[p].y = j * TILE_SIZE; 
                  map[i][j] = map[i-1][j]; 
                  System.out.println("spawned enemy 73 at "+i+" "+j);
                  break;
               case 75:   
                  // Value 75 spawns a walker of kind TYPE_SOLDIER on the player's side.
                  p = spawnCreature(TYPE_SOLDIER, TYPE_TANK);
                  creatures[p].x = i * TILE_SIZE;
                  creatures[p].y = j * TILE_SIZE; 
                  map[i][j] = map[i-1][j]; 
                  System.out.println("spawned enemy 73 at "+i+" "+j);
                  break;               
            }
         }
      }
      System.out.println("restarted creatures");
   }
   
   /**
    * Returns the first slot with life 0, reset to its kind's stats; with every slot taken it
    * returns MAX_CREATURES and changes nothing.
    */
   byte spawnCreature(byte kind, int team) {
      byte slot = 0;
      while (slot < MAX_CREATURES && creatures[slot].life != 0) {
         slot++;
      }
      if (slot == MAX_CREATURES)
         return slot; 
   
      // Default spawn is tile (10,10), i.e. pixel (160,160); callers that spawn on a marker
      // overwrite it.
      creatures[slot].x = 10;
      creatures[slot].y = 10;
      creatures[slot].x *= TILE_SIZE ;
      creatures[slot].y *= TILE_SIZE ;
      // 32 x 24 is the vehicle box; the walker branches shrink it to 10 x 10.
      creatures[slot].width = 32;
      creatures[slot].height = 24;
      creatures[slot].altitude = 0;
      creatures[slot].velX = 0;
      creatures[slot].velY = 0;    
      creatures[slot].moveDir = 0;
      creatures[slot].animFrame = 0;
      creatures[slot].kind = kind;
      creatures[slot].team = (byte)team;  
      // Each kind branch below sets facingStep to 2, so the 16 facings map onto 8 sprite headings.
      creatures[slot].facingStep = 1;
      creatures[slot].tag = 0;
      
      // Tanks: slow (speed 2, cap 3), little friction, contact damage 30 after the second
      // assignment.
      if (kind == TYPE_TANK) {
         creatures[slot].animLength = 0;
         creatures[slot].animRate = 1;
         creatures[slot].maxLife = 100;
         creatures[slot].life = 100;
         creatures[slot].friction = 1;
         creatures[slot].speed = 2;
         creatures[slot].maxSpeed = 3;
         creatures[slot].damage = 1;
         creatures[slot].damage = 30;
         creatures[slot].facingStep = 2;
      }
      else if (kind == TYPE_JEEP) {
         creatures[slot].animLength = 0;
         creatures[slot].animRate = 1;
         creatures[slot].maxLife = 100;
         creatures[slot].life = 100;      
         creatures[slot].friction = 2;
         creatures[slot].speed = 3;
         creatures[slot].maxSpeed = 5;
         creatures[slot].damage = 1;
         creatures[slot].damage = 5;
         creatures[slot].facingStep = 2;
      }
      else if (kind == TYPE_SOLDIER) {
         creatures[slot].animLength = 2;
         creatures[slot].animRate = 2;
         creatures[slot].maxLife = 100;
         creatures[slot].life = 100; 
           
         creatures[slot].friction = 2;
         creatures[slot].speed = 3;
         
         creatures[slot].maxSpeed = 4;
         creatures[slot].damage = 1; 
         creatures[slot].damage = 10;
         creatures[slot].facingStep = 2;  
         creatures[slot].width = 10;
         creatures[slot].height = 10;
         // Walker fire rate 4..11, the chance out of 40 and out of 80 per update that
         // updateEnemyAI aims and fires.
         creatures[slot].fireRate = (byte)(4 + nextRandom() % 8);
      }
      else if (kind == TYPE_SKELETON) {
         creatures[slot].animLength = 2;
         creatures[slot].animRate = 2;
         creatures[slot].maxLife = 100;
         creatures[slot].life = 100; 
         creatures[slot].friction = 1;
         creatures[slot].speed = 2;
         creatures[slot].maxSpeed = 3;
         creatures[slot].damage = 1; 
         // Fire rate grows with the level: level index 2 gives 4..6.
         creatures[slot].fireRate = (byte)(2+levelIndex+ nextRandom() % 3);
         creatures[slot].damage = 5;
         creatures[slot].facingStep = 2;  
         creatures[slot].width = 10;
         creatures[slot].height = 10;
         // Starting rank 0..levelIndex, so on level index 0 it is 0.
         creatures[slot].tag = (byte)(nextRandom() % (1 + levelIndex));
      }
      creatures[slot].ridden = 0;
      // Random heading 0..14 on the 16-step scale.
      creatures[slot].facing = (byte)(nextRandom() % 15);
      // Added to the life of each shot the creature fires, so it sets range.
      creatures[slot].shotPower = 8;
   
      scanIndex = 0;  
      return slot;
   } 
    
   //clamp X/Y view coords so they dont go beyond edge of map
   //and also always center on the player
   int clampViewX(int vx) {
      // Keeps the camera center at least half a view from each map edge; with a 176 px view and 64
      // columns it stays within 88..936.
      if (vx < viewWidth / 2) {
         return viewWidth / 2;
      }
      else if (vx > mapCols * TILE_SIZE - viewWidth / 2) {
         return mapCols * TILE_SIZE - viewWidth / 2;
      }
      else {
         return vx;
      }
   }
   
   /**
    * Same clamp on the vertical axis against mapRows.
    */
   int clampViewY(int vy) {
      if (vy < viewHeight / 2) {
         return viewHeight / 2;
      }
      else if (vy > mapRows * TILE_SIZE - viewHeight / 2) {
         return mapRows * TILE_SIZE - viewHeight / 2;
      }
      else {
         return vy;
      }
   }
   
   //lame visibility system
   void drawMap(Graphics g) {
      // Draws the ground layer for the visible tile window; values 17, 18 and 19 are left out here
      // and only drawOverlayTiles draws them.
      byte startX, startY;
      int endX, endY;
      // The focus tile is clamped so the window stays on the map; with a 176 px view the half
      // window is 176/16/2 = 5 tiles, so focusCol stays between 5 and mapCols-5.
      byte focusCol = (byte) (creatures[focusIndex].x / TILE_SIZE);
      byte focusRow = (byte) (creatures[focusIndex].y / TILE_SIZE);
      if (focusCol >= (mapCols - (viewWidth/TILE_SIZE/2))) { 
         focusCol = (byte) (mapCols - (viewWidth/TILE_SIZE/2));
      }
      if (focusCol <= (viewWidth/TILE_SIZE/2)) {
         focusCol = (byte)(viewWidth/TILE_SIZE/2);
      }
      
      if (focusRow >= mapRows - (viewHeight/TILE_SIZE/2)) {
         focusRow = (byte) (mapRows - (viewHeight / TILE_SIZE / 2));
      }
      if (focusRow <= (viewHeight / TILE_SIZE / 2)) {
         focusRow = (byte)(viewHeight/TILE_SIZE/2);
      }
      
      // Pixel camera center, clamped the same way as the tile center.
      int lastColCoord = clampViewX(creatures[focusIndex].x);
      int lastRowCoord = clampViewY(creatures[focusIndex].y);
   
      //scroll offset does not snap to tile size, finer scrolling
      viewOffsetX = (byte) (TILE_SIZE - (lastColCoord - focusCol * TILE_SIZE));
      // For x = 100, focusCol = 6 and the offset is 16 - (100 - 96) = 12; tiles are drawn from one
      // tile left of screen plus this offset, so the map scrolls by pixels.
      viewOffsetY = (byte) (TILE_SIZE - (lastRowCoord - focusRow * TILE_SIZE));
      //given scroll offst and focus row/col we find where to start drawing
      
      startX = (byte) (focusCol - (viewWidth / TILE_SIZE / 2));
      // First visible tile, five columns left of the focus in the 176 px example.
      startY = (byte) (focusRow - (viewHeight / TILE_SIZE / 2));
         
      // Two extra columns cover the partial tiles at both edges; the end is cut to the map size.
      endX = startX + (viewWidth / TILE_SIZE) + 2;
      if (endX > mapCols) {
         endX = mapCols;
      }
      endY = startY + (viewHeight / TILE_SIZE) + 2;
      if (endY > mapRows) {
         endY = mapRows;
      }
   
      // Guards against a negative start when the map is smaller than the view.
      if (startY < 0) {
         startY = 0;
      }
      if (startX < 0) {
         startX = 0;
      }   
      //first layer display
      byte j = startY, i = startX;
      while (j < endY) {
         i = startX;
         while (i < endX) {
            byte tileIndex = map[i][j];
            // Values 17..19 belong to the overlay layer and are skipped here.
            if (tileIndex == 17 || tileIndex == 18 || tileIndex == 19) {
            }
            else { 
               // Values above 70 are drawn over the tile to their left, so flags and pickups sit
               // on ground.
               if (tileIndex > 70) {
                  drawImage(g,tileImages[map[(i-1)][j]],(i - startX) * TILE_SIZE-TILE_SIZE + viewOffsetX, (j - startY) * TILE_SIZE-TILE_SIZE + viewOffsetY, Graphics.LEFT | Graphics.TOP);
                  drawImage(g,tileImages[tileIndex],(i - startX) * TILE_SIZE-TILE_SIZE + viewOffsetX, (j - startY) * TILE_SIZE-TILE_SIZE + viewOffsetY, Graphics.LEFT | Graphics.TOP);
               }
               else {
                  drawImage(g,tileImages[tileIndex],(i - startX) * TILE_SIZE-TILE_SIZE + viewOffsetX, (j - startY) * TILE_SIZE-TILE_SIZE + viewOffsetY, Graphics.LEFT | Graphics.TOP);
               }
            }
            i++;        
         }
         j++;
      }        
   }
   
   /**
    * A walker boards the first living, unridden vehicle within 32 px on each axis: its life is
    * parked in the vehicle's crewLife, its slot is freed and rank and team move to the vehicle. A
    * vehicle lets its crew out 8 px right and down with the parked life and rank. Control follows
    * the player both ways, and spawnCreature must find a free slot.
    */
   void possessCreature(int p) {
      if (creatures[p].kind == TYPE_SOLDIER || creatures[p].kind == TYPE_SKELETON) {
         for (byte slot = 0; slot < MAX_CREATURES; slot++) {
            // Distance is measured between top-left positions on both axes, and only an empty
            // vehicle qualifies.
            if (creatures[slot].life > 0 && Math.abs(creatures[p].x - creatures[slot].x) < 32 
               && Math.abs(creatures[p].y - creatures[slot].y) < 32 && creatures[slot].ridden == 0 && creatures[slot].kind != TYPE_SOLDIER && creatures[slot].kind != TYPE_SKELETON) {
               //swap player data into vehicle
               creatures[slot].crewLife = (byte)creatures[p].life;
               // Setting life to 0 frees the walker's slot; its life survives as the byte
               // crewLife.
               creatures[p].life = 0; 
               if (p == playerIndex) {
                  focusIndex = slot;
                  playerIndex = slot;
               }
               creatures[slot].ridden = 1;
               // Rank and team move with the crew into the vehicle.
               creatures[slot].tag = creatures[p].tag;
               creatures[slot].team = creatures[p].team;
               // Setting the counter to the pool size ends the search at the first match.
               slot = MAX_CREATURES;
            }
         }
      }
      else if (creatures[p].kind == TYPE_JEEP || creatures[p].kind == TYPE_TANK) {
         // Position, rank and crew life are saved before new walkers are spawned.
         int xb = creatures[p].x, yb = creatures[p].y;
         byte tag = creatures[p].tag;
         byte sh = creatures[p].crewLife;
         // The vehicle stays alive and keeps its team, but is empty and loses its rank.
         creatures[p].ridden = 0;
         creatures[p].tag = 0;
         byte slot;
         // The player's crew becomes the new player, so control and camera follow it out.
         if (p == playerIndex) {
            slot = spawnCreature(TYPE_SOLDIER,TYPE_TANK);
            focusIndex = slot;
            playerIndex = slot;
         }
         else if (creatures[p].team == TYPE_TANK) {
            slot = spawnCreature(TYPE_SOLDIER,TYPE_TANK);
         }
         else {
            //enemy vehicles sometimes drop a second crewman
            if (nextRandom() % 2 == 0) {
               byte extra = spawnCreature(TYPE_SKELETON,TYPE_TANK);
               creatures[extra].x = xb+8;
               creatures[extra].y = yb+8;
               creatures[extra].tag = tag;
            }
            slot = spawnCreature(TYPE_SKELETON,TYPE_TANK);
         }
         creatures[slot].x = xb+8;
         creatures[slot].y = yb+8;
         creatures[slot].tag = tag;
         // The walker takes the life parked when it boarded.
         creatures[slot].life = sh;
      }
   }
   
   int findFriend() {
      // Looks for a living player-side walker or occupied vehicle within half a view on each axis
      // of the player, measured to the point half a width left and half a height above it; it
      // searches after the current slot first, then from 0, so repeated calls cycle through
      // friends.
      for (byte slot = (byte)(playerIndex + 1); slot < MAX_CREATURES; slot++) {
         if (creatures[slot].life > 0 && creatures[slot].team == TYPE_TANK) {            
            if (Math.abs(creatures[playerIndex].x - (creatures[slot].x - (creatures[slot].width / 2))) < viewWidth / 2
               && Math.abs(creatures[playerIndex].y - (creatures[slot].y - (creatures[slot].height / 2))) < viewHeight / 2) { 
               System.out.println("found friend"); 
               // Kinds from TYPE_SOLDIER up are walkers and are always eligible.
               if (creatures[slot].kind >= TYPE_SOLDIER) {
                  focusIndex = slot;
                  playerIndex = slot;
                  return 1;
               }
               // A vehicle is eligible only while someone rides it.
               if (creatures[slot].ridden > 0) {
                  focusIndex = slot;
                  playerIndex = slot;
                  return 1;
               }
            } 
         }
      }
      //otherwise search again from the first slot
      for (byte slot = 0; slot < MAX_CREATURES; slot++) {
         if (creatures[slot].life > 0 && creatures[slot].team == TYPE_TANK) {  
            if (Math.abs(creatures[playerIndex].x - (creatures[slot].x - (creatures[slot].width / 2))) < viewWidth / 2
               && Math.abs(creatures[playerIndex].y - (creatures[slot].y - (creatures[slot].height / 2))) < viewHeight / 2) {
               
               if (creatures[slot].kind >= TYPE_SOLDIER) {
                  focusIndex = slot;
                  playerIndex = slot;
                  return 1;
               }
               if (creatures[slot].ridden > 0) {
                  focusIndex = slot;
                  playerIndex = slot;
                  return 1;
               }
            } 
         }
      }
      // 0 means no friend was found and control is unchanged.
      return 0;
   }
   
   //lame visibility system
   void drawOverlayTiles(Graphics g) {
      // Repeats drawMap's window math so it can run alone; it draws only values 17..19 and
      // recomputes viewOffsetX/Y to the same values.
      byte startX, startY;
      int endX, endY;
      byte i, j;
      byte focusCol = (byte) (creatures[focusIndex].x / TILE_SIZE);
      byte focusRow = (byte) (creatures[focusIndex].y / TILE_SIZE);
      if (focusCol >= (mapCols - (viewWidth/TILE_SIZE/2))) { 
         focusCol = (byte) (mapCols - (viewWidth/TILE_SIZE/2));
      }
      if (focusCol <= (viewWidth/TILE_SIZE/2)) {
         focusCol = (byte)(viewWidth/TILE_SIZE/2);
      }
      
      if (focusRow >= mapRows - (viewHeight/TILE_SIZE/2)) {
         focusRow = (byte) (mapRows - (viewHeight / TILE_SIZE / 2));
      }
      if (focusRow <= (viewHeight / TILE_SIZE / 2)) {
         focusRow = (byte)(viewHeight/TILE_SIZE/2);
      }
      
      int lastColCoord = clampViewX(creatures[focusIndex].x);
      int lastRowCoord = clampViewY(creatures[focusIndex].y);
     
      //scroll offset does not snap to tile size, smoother scrolling
      viewOffsetX = (byte) (TILE_SIZE - (lastColCoord - focusCol * TILE_SIZE));
      viewOffsetY = (byte) (TILE_SIZE - (lastRowCoord - focusRow * TILE_SIZE));
      //given scroll offst and focus row/col we find where to start drawing   
      startX = (byte) (focusCol - (viewWidth / TILE_SIZE / 2));
      startY = (byte) (focusRow - (viewHeight / TILE_SIZE / 2));
         
      endX = startX + (viewWidth / TILE_SIZE) + 2;
      if (endX > mapCols) {
         endX = mapCols;
      }
      endY = startY + (viewHeight / TILE_SIZE) + 2;
      if (endY > mapRows) {
         endY = mapRows;
      }
   
      if (startY < 0) {
         startY = 0;
      }
      if (startX < 0) {
         startX = 0;
      }   
      //second layer display
      j = startY;
      i = startX;
      while (j < endY) {
         i = startX;
         while (i < endX) {
            byte tileIndex = map[i][j];
            if (tileIndex > 16 && tileIndex < 20) {           
               drawImage(g,tileImages[tileIndex],(i - startX) * TILE_SIZE-TILE_SIZE + viewOffsetX, (j - startY) * TILE_SIZE-TILE_SIZE + viewOffsetY, Graphics.LEFT | Graphics.TOP);
            }
            i++;        
         }
         j++;
      }      
   }
      
   /**
    * Every sprite in this class goes through this one wrapper.
    */
   public void drawImage(Graphics g, Image image, int x, int y, int anchor)
   {
      g.drawImage(image,x,y,anchor);
   }
   
   
   //getting keypress input and assigning to player object here
   protected void updatePlayer(Graphics g) {  
      // Vehicles: up and down throttle forward and back, right and left turn one of 16 facing
      // steps, wrapping between 15 and 0. Walkers: each key sets one of 8 headings directly, and
      // the diagonal combinations below override it.
      creatures[playerIndex].moveDir = 0;
      // Called on every update while the flag is set, so a held key can board and then leave
      // again.
      if (key0Held) {
         possessCreature(playerIndex);  
      }
      // Pound switches control to the next nearby friend.
      if (poundHeld || poundPressed) {
         findFriend();
      }
      if (key5Held) { 
      }
   
      // For a vehicle, up sets forward throttle along its current heading; for a walker it sets
      // heading 0 (up) and walks.
      if (upHeld || key2Held || upPressed || key2Pressed) {                
         if (creatures[playerIndex].kind != TYPE_SOLDIER && creatures[playerIndex].kind != TYPE_SKELETON) {
            // idleCount rises while the vehicle already faces the value tested for this key, and
            // both idle counters reset otherwise.
            if (creatures[playerIndex].facing == 0)
               idleCount++;
            else {
               idleTimer = 0;
               idleCount = 0;
            }
            creatures[playerIndex].moveDir = 1;
         }
         else {
            creatures[playerIndex].facing = 0;
            creatures[playerIndex].moveDir = 1;
         }
      }
      // Right turns a vehicle one step clockwise per update without throttle; a walker faces 4 and
      // walks.
      if (rightHeld || key6Held || rightPressed || key6Pressed) {                
         if (creatures[playerIndex].kind != TYPE_SOLDIER && creatures[playerIndex].kind != TYPE_SKELETON) {
            if (creatures[playerIndex].facing == 2)
               idleCount++;
            else {
               idleTimer = 0;
               idleCount = 0;
            }
            // Wraps 15 to 0, so sixteen updates turn a full circle.
            creatures[playerIndex].facing++;
            if (creatures[playerIndex].facing > 15) 
               creatures[playerIndex].facing = 0;
         }
         else {
            creatures[playerIndex].facing = 4;
            creatures[playerIndex].moveDir = 1;
         }
      }
      // Down reverses a vehicle (moveDir -1 flips the acceleration); a walker faces 8 and walks.
      if (downHeld || key8Held || downPressed || key8Pressed) {               
         if (creatures[playerIndex].kind != TYPE_SOLDIER && creatures[playerIndex].kind != TYPE_SKELETON) {
            if (creatures[playerIndex].facing == 4)
               idleCount++;
            else {
               idleTimer = 0;
               idleCount = 0;
            }
            creatures[playerIndex].moveDir = -1;
         }
         else {
            creatures[playerIndex].facing = 8;
            creatures[playerIndex].moveDir = 1;
         }
      }
      // Left turns a vehicle one step counter-clockwise, wrapping 0 to 15; a walker faces 12.
      if (leftHeld || key4Held || leftPressed || key4Pressed) {                
         if (creatures[playerIndex].kind != TYPE_SOLDIER && creatures[playerIndex].kind != TYPE_SKELETON) {
            if (creatures[playerIndex].facing == 6)
               idleCount++;
            else {
               idleTimer = 0;
               idleCount = 0;
            }
            creatures[playerIndex].facing--;
            if (creatures[playerIndex].facing < 0)
               creatures[playerIndex].facing = 15;
         }
         else {
            creatures[playerIndex].facing = 12;
            creatures[playerIndex].moveDir = 1;
         }
      }
      //soldiers can also walk diagonally
      if (creatures[playerIndex].kind == TYPE_SOLDIER || creatures[playerIndex].kind == TYPE_SKELETON) {
         // Checked after the single keys, so a combination overrides them: up plus right first
         // sets 0, then 4, then 2 here.
         if (key3Held || (key2Held && key6Held) || (upHeld && rightHeld) || key3Pressed || (key2Pressed && key6Pressed) || (upPressed && rightPressed)) {
            creatures[playerIndex].facing = 2;
            creatures[playerIndex].moveDir = 1;
         }
         // && binds tighter than ||, so this reads key9, or key8/key5 with key6, or down with
         // right.
         if (key9Held || (key8Held || key5Held) && key6Held || downHeld && rightHeld || key9Pressed || (key8Pressed || key5Pressed) && key6Pressed || downPressed && rightPressed) {
            creatures[playerIndex].facing = 6;
            creatures[playerIndex].moveDir = 1;  
         }
         if (key7Held || (key8Held || key5Held) && key4Held || downHeld && leftHeld || key7Pressed || (key8Pressed || key5Pressed) && key4Pressed || downPressed && leftPressed) {
            creatures[playerIndex].facing = 10;
            creatures[playerIndex].moveDir = 1;  
         }
         if (key1Held || (key2Held && key4Held) || (upHeld && leftHeld) || key1Pressed || (key2Pressed && key4Pressed) || (upPressed && leftPressed)) {
            creatures[playerIndex].facing = 14;
            creatures[playerIndex].moveDir = 1;   
         }
      }       
      // Firing only arms the cooldown at the kind's reload value; tickCooldown spawns the shot
      // later in the same update. Jeeps re-arm at 1, so they fire every update the key is held.
      if (fireHeld || firePressed || starHeld) {
         if (creatures[playerIndex].cooldown == 0) {
            if (creatures[playerIndex].kind == TYPE_SOLDIER) { 
               creatures[playerIndex].cooldown = SOLDIER_RELOAD;
            }
            if (creatures[playerIndex].kind == TYPE_JEEP) {
               creatures[playerIndex].cooldown = JEEP_RELOAD; 
            }
            if (creatures[playerIndex].kind == TYPE_TANK) {
               creatures[playerIndex].cooldown = TANK_RELOAD;
            }
         }
      } 
      // Pressed flags last one update; Held flags are left as they are.
      starPressed = false;
      poundPressed = false;
      firePressed = false;
      key9Pressed = false;
      key8Pressed = false;
      key7Pressed = false;
      key6Pressed = false;
      key5Pressed = false;
      key4Pressed = false;
      key3Pressed = false;
      key2Pressed = false;
      key1Pressed = false;
      key0Pressed = false;
      rightPressed = false;
      leftPressed = false;
      downPressed = false;
      upPressed = false;
   }
     
     
   /**
    * Accelerates, caps, applies friction and gravity, then moves; coordX and coordY switch
    * acceleration per axis so moveAndCollide can retry one axis at a time. Projectiles and
    * particles use it too.
    */
   protected void moveCreature(Creature c, byte coordX, byte coordY, int index) {
      if (c.moveDir != 0) {  
         c.animFrame++;
         // Frames wrap at animLength x animRate; a length of 0 keeps frame 0.
         if (c.animFrame >= c.animLength * c.animRate) {
            c.animFrame = 0;
         }  
         // facing/facingStep gives 8 headings clockwise from 0 = up (y decreasing); facing 6 with
         // step 2 gives 3, down-right, which adds speed to both velX and velY.
         switch (c.facing / c.facingStep) { 
            case 0:
               if (coordY == 1) {
                  c.velY -= c.speed * c.moveDir;
               }
               break;
            case 1:
               if (coordX == 1) {
                  c.velX += c.speed * c.moveDir; 
               }
               if (coordY == 1) {
                  c.velY -= c.speed * c.moveDir;
               }            
               break;
            case 2:
               if (coordX == 1) {
                  c.velX += c.speed * c.moveDir; 
               }            
               break;
            case 3:
               if (coordX == 1) {
                  c.velX += c.speed * c.moveDir; 
               }
               if (coordY == 1) {
                  c.velY += c.speed * c.moveDir;
               } 
               break;
            case 4:
               if (coordY == 1) {
                  c.velY += c.speed * c.moveDir;
               }
               break;
            case 5:
               if (coordX == 1) {
                  c.velX -= c.speed * c.moveDir;
               }
               if (coordY == 1) {
                  c.velY += c.speed * c.moveDir;
               } 
               break;
            case 6:
               if (coordX == 1)  
                  c.velX -= c.speed * c.moveDir;             
               break;
            case 7:
               if (coordX == 1) {
                  c.velX -= c.speed * c.moveDir;
               }
               if ( coordY == 1) 
                  c.velY -= c.speed * c.moveDir;            
               break;
         }
         byte slow;
         // Only the slot equal to lastSlot gets the lower cap of maxSpeed - 2.
         if (index == lastSlot) {
            slow = (byte) (c.maxSpeed - 2);
         }    
         else {
            slow = c.maxSpeed;
         }
         // Velocity is clamped to +-cap on each axis; a jeep (cap 5) at velX 6 drops to 5.
         if (c.velX > slow) {
            c.velX = slow;
         }
         if (c.velY > slow) {
            c.velY = slow;
         }
         if (c.velX < -slow) {
            c.velX = (byte) -slow;
         }
         if (c.velY < -slow) {
            c.velY = (byte) -slow;
         }
      }
      // Friction runs on even ticks only; a tank with friction 1 and velX 3 slows to 2 there and
      // stays at 3 on odd ticks.
      if ((tickCount % 2) == 0) {
         if (c.velX > 0) {
            c.velX -= c.friction;
            if (c.velX < 0) 
               c.velX = 0;
         }
         if (c.velX < 0) {
            c.velX += c.friction;
            if (c.velX > 0) 
               c.velX = 0;
         }
         if (c.velY > 0) {
            c.velY -= c.friction; 
            if (c.velY < 0) 
               c.velY = 0;
         }
         if (c.velY < 0) {
            c.velY += c.friction;
            if (c.velY > 0) 
               c.velY = 0;
         }
      }      
   
      // Gravity: vertical speed drops by one per call and altitude moves by it, stopping at 0
      // below.
      c.verticalSpeed--;
      c.x += c.velX;
      c.y += c.velY;     
      c.altitude += c.verticalSpeed;  
      // Vehicles are held one tile further from the right and bottom edges than walkers;
      // projectile kinds are all 10 or more, so they use the walker limits.
      if (c.kind < TYPE_SOLDIER) {
         if (c.x > (mapCols - 2) * (TILE_SIZE)) {
            c.x = (mapCols-2) * (TILE_SIZE);
            c.velX = 0;
         }
         else if (c.x <= 1) {
            c.x = 1;
            c.velX = 0;
         }
         if (c.y > (mapRows - 2) * (TILE_SIZE)) {
            c.y = (mapRows - 2) * (TILE_SIZE);
            c.velY = 0;
         }
         else if (c.y <= TILE_SIZE) {
            c.y = TILE_SIZE;
            c.velY = 0;
         }  
      }
      else {
         if (c.x > (mapCols - 1) * (TILE_SIZE)) {
            c.x = (mapCols-1) * (TILE_SIZE);
            c.velX = 0;
         }
         else if (c.x <= 1) {
            c.x = 1;
            c.velX = 0;
         }
         if (c.y > (mapRows - 1) * (TILE_SIZE)) {
            c.y = (mapRows - 1) * (TILE_SIZE);
            c.velY = 0;
         }
         else if (c.y <= TILE_SIZE) {
            c.y = TILE_SIZE;
            c.velY = 0;
         }  
      }     
      if (c.altitude < 0) {
         c.verticalSpeed = 0;
         c.altitude = 0;
      }
   }
   
   /**
    * Counts the cooldown down and spawns a shot on the first tick after arming; a tank armed to 20
    * fires at 19 and waits 19 more ticks.
    */
   void tickCooldown(byte cc) {
      creatures[cc].cooldown--;
      if ((creatures[cc].kind == TYPE_SOLDIER && creatures[cc].cooldown == SOLDIER_RELOAD-1)
         || (creatures[cc].kind == TYPE_JEEP && creatures[cc].cooldown == JEEP_RELOAD-1)
         || (creatures[cc].kind == TYPE_TANK && creatures[cc].cooldown == TANK_RELOAD-1)
         || (creatures[cc].kind == TYPE_SKELETON && creatures[cc].cooldown == SKELETON_RELOAD-1)) {  
         // Only the player's shots count toward the flag bonus divisor.
         if (cc == playerIndex)
            shotCount++;
   
         // Stays MAX_PROJECTILES when no branch fires or the pool is full, which skips the setup
         // below.
         int slot = MAX_PROJECTILES;
         if (creatures[cc].team == TYPE_TANK) {
            if (creatures[cc].kind == TYPE_SOLDIER) {
               // Player-side walkers fire from their own position; the direction facing/2 is 0..7
               // on the projectile's facingStep of 1.
               slot = addProjectile(creatures[cc].x + nextRandom() % 2, (creatures[cc].y)-1 - nextRandom() % 2, creatures[cc].facing / 2, (byte)(FX_PLAYER_SHOT + creatures[cc].kind), (byte)7);
            }
            else { 
               // Vehicle muzzles sit at per-heading offsets; heading 2 (right) spawns 28 px right
               // and 2 px up.
               if (creatures[cc].facing / creatures[cc].facingStep == 0) { 
                  slot = addProjectile(creatures[cc].x + 6 + nextRandom() % 2, (creatures[cc].y)-22 + nextRandom() % 2, creatures[cc].facing / 2, (byte)(FX_PLAYER_SHOT + creatures[cc].kind), (byte)7);
                  
               }
               if (creatures[cc].facing / creatures[cc].facingStep == 1) {
                  slot = addProjectile(creatures[cc].x + 24 + nextRandom() % 2, (creatures[cc].y)-13 + nextRandom() % 2, creatures[cc].facing / 2, (byte)(FX_PLAYER_SHOT + creatures[cc].kind), (byte)7);
                  
               }
               if (creatures[cc].facing / creatures[cc].facingStep == 2) {
                  slot = addProjectile(creatures[cc].x + 28 + nextRandom() % 2, (creatures[cc].y)-2 + nextRandom() % 2, creatures[cc].facing / 2, (byte)(FX_PLAYER_SHOT + creatures[cc].kind), (byte)7);
                  
               }
               if (creatures[cc].facing / creatures[cc].facingStep == 3) {
                  slot = addProjectile(creatures[cc].x + 22 + nextRandom() % 2, (creatures[cc].y)+8 + nextRandom() % 2, creatures[cc].facing / 2, (byte)(FX_PLAYER_SHOT + creatures[cc].kind), (byte)7);
                  
               }
               if (creatures[cc].facing / creatures[cc].facingStep == 4) {
                  slot = addProjectile(creatures[cc].x + 9 + nextRandom() % 2, (creatures[cc].y)+20 + nextRandom() % 2, creatures[cc].facing / 2, (byte)(FX_PLAYER_SHOT + creatures[cc].kind), (byte)7);
                  
               }
               if (creatures[cc].facing / creatures[cc].facingStep == 5) {
                  slot = addProjectile(creatures[cc].x-12  + nextRandom() % 2, (creatures[cc].y)+10 + nextRandom() % 2, creatures[cc].facing / 2, (byte)(FX_PLAYER_SHOT + creatures[cc].kind), (byte)7);
                  
               }
               if (creatures[cc].facing / creatures[cc].facingStep == 6) {
                  slot = addProjectile(creatures[cc].x - 16 + nextRandom() % 2, (creatures[cc].y)-2 + nextRandom() % 2, creatures[cc].facing / 2, (byte)(FX_PLAYER_SHOT + creatures[cc].kind), (byte)7);
                 
               }
               if (creatures[cc].facing / creatures[cc].facingStep == 7) {
                  slot = addProjectile(creatures[cc].x-11 + nextRandom() % 2, (creatures[cc].y)-13 + nextRandom() % 2, creatures[cc].facing / 2, (byte)(FX_PLAYER_SHOT + creatures[cc].kind), (byte)7);
                  
               }            
            }
         }
         else {
            // Other-side shooters use a fixed offset for every heading, jittered by 0..3 px
            // horizontally.
            if (creatures[cc].kind == TYPE_SKELETON) {
               slot = addProjectile(creatures[cc].x + nextRandom() % 4, (creatures[cc].y)-1 - nextRandom() % 2, creatures[cc].facing / 2, (byte)(FX_ENEMY_SHOT + creatures[cc].kind), (byte)7);
            }
            if (creatures[cc].kind == TYPE_JEEP) {
               slot = addProjectile(creatures[cc].x + nextRandom() % 4, (creatures[cc].y) + 5 + nextRandom() % 2, creatures[cc].facing / 2, (byte)(FX_ENEMY_SHOT + creatures[cc].kind), (byte)7);
            }
            if (creatures[cc].kind == TYPE_TANK) {
               slot = addProjectile(creatures[cc].x + nextRandom() % 4, (creatures[cc].y) + 5 + nextRandom() % 2, creatures[cc].facing / 2, (byte)(FX_ENEMY_SHOT + creatures[cc].kind), (byte)7);         
            }
         }
      
         if (slot < MAX_PROJECTILES) {  
            projectiles[slot].team = creatures[cc].team;
            // The projectile's tag holds the shooter's slot, so applyDamage can raise that
            // shooter's rank.
            projectiles[slot].tag = cc;
            if (creatures[cc].kind == TYPE_SOLDIER || creatures[cc].kind == TYPE_SKELETON) {
               // The player's walker uses half its rank: rank 6 with damage 10 gives 10 + 3*5 = 25
               // damage and 8 + 8 + 6 = 22 life, against 40 and 28 for another walker of rank 6.
               int tag = creatures[cc].tag;
               if (cc == playerIndex) {
                  tag = creatures[cc].tag / 2;
               }
               projectiles[slot].speed = 2;
               projectiles[slot].maxSpeed = 6; 
               projectiles[slot].friction = 0;
               projectiles[slot].damage = (byte)(creatures[cc].damage + tag * 5);
               projectiles[slot].life = 8 + creatures[cc].shotPower + tag*2;
               projectiles[slot].altitude = 6;  
               projectiles[slot].width = 6;
               projectiles[slot].height = 6;
            }
   
            // Jeep rounds are fast (cap 12) and short-lived.
            if (creatures[cc].kind == TYPE_JEEP) {
               projectiles[slot].speed = 4;
               projectiles[slot].maxSpeed = 12;
               projectiles[slot].friction = 0;
               projectiles[slot].damage = (byte)(creatures[cc].damage + creatures[cc].tag * 5);
               projectiles[slot].life = 5 + creatures[cc].shotPower;
               projectiles[slot].width = 4;
               projectiles[slot].height = 4;
            }
            if (creatures[cc].kind == TYPE_TANK) {
               projectiles[slot].speed = 2;
               projectiles[slot].maxSpeed = 4;
               projectiles[slot].friction = 0;
               // Tank shells add 40: a rank-0 tank shell does 40 + 30 = 70, which applyDamage cuts
               // to 23 on a tank.
               projectiles[slot].damage = (byte)(40+creatures[cc].damage + creatures[cc].tag * 5);
               projectiles[slot].life = 5 + creatures[cc].shotPower;
               projectiles[slot].width = 8;
               projectiles[slot].height = 8;
            }
            projectiles[slot].animLength = 0;
            projectiles[slot].animRate = 1;
            // The sound depends on whether the shooter is a ridden vehicle.
            if (creatures[cc].ridden != 0) { 
               canvas.sound.playSound(5);
            }
            else {
               canvas.sound.playSound(2);
            }
         }
      }
   }
   
   void updateEnemyAI(byte cc) {
      // Creatures below MIN_ALIVE life do nothing here.
      if (creatures[cc].life >= MIN_ALIVE) {
         
         // Walkers and ridden vehicles act; an empty vehicle does nothing.
         if (creatures[cc].kind == TYPE_SKELETON || creatures[cc].kind == TYPE_SOLDIER || creatures[cc].ridden != 0) {
            // Aims with chance fireRate/40 per update, so fireRate 6 gives 15 percent.
            if ((nextRandom() % 40) < creatures[cc].fireRate) {
               creatures[cc].facing = 0;
               int offdist = 4;
               // The aim point is pushed past the focus creature: by its height plus 4 away from
               // the shooter vertically, and by its width plus 4 ahead of it horizontally.
               int px = creatures[focusIndex].x, py = creatures[focusIndex].y;
               if (creatures[focusIndex].y > creatures[cc].y) {
                  py = py + (creatures[focusIndex].height + offdist);
               }
               else {
                  py = py - (creatures[focusIndex].height + offdist);
               }
               // Facings below 8 point rightwards, so the point is pushed right, otherwise left.
               if (creatures[focusIndex].facing < 8) {
                  px = px + (creatures[focusIndex].width + offdist);
               }
               else {
                  px = px - (creatures[focusIndex].width+offdist);
               }
               //face the target diagonally if possible
               if (creatures[cc].x < px && creatures[cc].y < py) {
                  creatures[cc].facing = 3;
               }
               if (creatures[cc].x > px && creatures[cc].y < py) {
                  creatures[cc].facing = 5;
               }
               if (creatures[cc].x < px && creatures[cc].y > py) {
                  creatures[cc].facing = 1;
               }
               if (creatures[cc].x > px && creatures[cc].y > py) {
                  creatures[cc].facing = 7;
               } 
               // Heading 0 here means the shooter shares an axis with the point; later tests
               // override earlier ones, so the vertical direction wins.
               if (creatures[cc].facing == 0) {//if nothing matched choose components
                  if (creatures[cc].x < px) {
                     creatures[cc].facing = 2;
                  }
                  if (creatures[cc].x > px) {
                     creatures[cc].facing = 6;
                  }
                  if (creatures[cc].y < py) {
                     creatures[cc].facing = 4;
                  }
                  if (creatures[cc].y > py) {
                     creatures[cc].facing = 0;
                  }
               }
               // Converts the 8-step heading to the 16-step facing scale.
               creatures[cc].facing *= 2;
               if (creatures[cc].facing > 15) 
                  creatures[cc].facing = 15;
               if (creatures[cc].facing < 0)
                  creatures[cc].facing = 0;
               creatures[cc].moveDir = 1;
            }
   
            // Walkers pick a random heading 1 time in 10; otherwise any creature here has a 1 in
            // 60 chance.
            if (nextRandom() % 10 == 1 && creatures[cc].kind >= TYPE_SOLDIER) { 
               creatures[cc].facing = (byte)((nextRandom() % 8) * 2);
               creatures[cc].moveDir = 1;
            }
            else if (nextRandom() % 60 == 1) { 
               creatures[cc].facing = (byte)((nextRandom() % 8) * 2);
               creatures[cc].moveDir = 1;
            }
            // A TYPE_SOLDIER walker sometimes stops while the player stands still and no enemy was
            // drawn.
            if (creatures[cc].kind == TYPE_SOLDIER && creatures[playerIndex].moveDir == 0 && enemyCount == 0 && nextRandom() % 5 == 1) {
               creatures[cc].moveDir = 0;
            }
            // Any creature here stops 1 time in 40.
            if (nextRandom() % 40 == 1) { 
               creatures[cc].moveDir = 0;
            }
            //drivers
            if (creatures[cc].kind == TYPE_SKELETON && nextRandom() % 10 == 1) {
               possessCreature(cc);
            }
            // Fires with chance fireRate/80, only while the player's own cooldown is 0 and at
            // least one enemy was drawn last frame.
            if ((nextRandom() % 80) < creatures[cc].fireRate && creatures[playerIndex].cooldown == 0 && enemyCount > 0) {
               if (creatures[cc].kind == TYPE_SKELETON) { 
                  creatures[cc].cooldown = SKELETON_RELOAD;
               }
               if (creatures[cc].kind == TYPE_SOLDIER) { 
                  creatures[cc].cooldown = SOLDIER_RELOAD;
               }
               if (creatures[cc].kind == TYPE_JEEP) {
                  creatures[cc].cooldown = JEEP_RELOAD; 
               }
               if (creatures[cc].kind == TYPE_TANK) {
                  creatures[cc].cooldown = TANK_RELOAD;
               }
            }
         }
      }
   }
   
   int spawnParticle(int kind, int posX, int posY, int velX, int velY, int drag, int life, int speed, int maxSpeed, int frames, int frameRate) {
      // Particles take a slot from the projectile pool; the call returns MAX_PROJECTILES when it
      // is full and the particle is dropped.
      int slot = addProjectile(posX, posY, 0, (byte)kind, (byte)speed);
      // Arguments map to kind, position, velocity, life, acceleration, speed cap, frame count and
      // frame rate; e.g. (6, x, y, 0, -1, -1, 7, 1, 2, 7, 1) is dark smoke rising at up to 2 px
      // per tick for 7 ticks.
      if (slot < MAX_PROJECTILES) {
         projectiles[slot].kind = (byte)kind;
         projectiles[slot].velX = (byte)velX; //x speed
         projectiles[slot].velY = (byte)velY; //y speed
         projectiles[slot].drag = (byte)drag;
         projectiles[slot].life = (byte)life; //lifetime
         projectiles[slot].speed = (byte)speed;
         projectiles[slot].maxSpeed = (byte)maxSpeed;
         projectiles[slot].animLength = (byte)frames;
         projectiles[slot].animRate = (byte)frameRate;
      }
      return slot;
   }
   
   //move creature and check x/y independantly for collisions
   void moveAndCollide(byte cc) {
      // Probes the move three ways: both axes, then y acceleration alone, then x alone; it records
      // blocked axes in canMoveX/Y, restores the state and makes one real move with those flags.
      Rect rt = new Rect();
      int oldX, oldY;
      byte oldVelX, oldVelY, movedVelX, movedVelY;
      int oldFrame;
      oldX = creatures[cc].x; 
      oldY = creatures[cc].y;
      oldVelX = creatures[cc].velX;
      oldVelY = creatures[cc].velY;
      oldFrame = creatures[cc].animFrame;
      creatures[cc].canMoveX = 1;
      creatures[cc].canMoveY = 1;
        
      // Fast creatures (|velX| + |velY| above 3) hop 1 time in 10.
      if ( (Math.abs(oldVelX) + Math.abs(oldVelY)) > 3 && (nextRandom() % 10) == 1) {
         creatures[cc].verticalSpeed += 2;
      } 
      // Trial move with both axes; checkTerrain returns the blocking tile value or 0.
      moveCreature(creatures[cc], (byte) 1, (byte) 1, cc);   
      
      movedVelX = creatures[cc].velX;
      movedVelY = creatures[cc].velY;
      rt.width = creatures[cc].width;
      rt.height = creatures[cc].height;
      
      rt.x = creatures[cc].x;
      rt.y = creatures[cc].y; 
      byte hits = 0; 
      if ((hits = checkTerrain(rt, cc, 0)) != 0) {
         if (cc == playerIndex && hits == FLAG_TILE) {
            // Flag bonus: kills 6 and 20 shots give 6*10/(20/4+1) = 10, times 100 = 1000 points.
            int sb = kills * 10 / (shotCount/4+1);
            sb *= 100;
            score += sb;
            canvas.switchScreen(11);
         } 
         // Retry from the old spot with x velocity zeroed and only y accelerating.
         creatures[cc].x = oldX;
         creatures[cc].y = oldY;
         creatures[cc].velX = 0;
         creatures[cc].velY = oldVelY;
         // animFrame is restored so trial moves do not advance the animation.
         creatures[cc].animFrame = oldFrame;
         moveCreature(creatures[cc], (byte) 0, (byte) 1, cc);
         rt.width = creatures[cc].width;
         rt.height = creatures[cc].height; 
         rt.x = creatures[cc].x;
         rt.y = creatures[cc].y;
              
         if ((hits = checkTerrain(rt, cc, 0)) != 0) {
            if (cc == playerIndex && hits == FLAG_TILE) {
              canvas.switchScreen(11);
            }          
            // y alone is blocked too; the last retry accelerates x only.
            creatures[cc].canMoveY = 0;  
            creatures[cc].x = oldX;
            creatures[cc].y = oldY;
            creatures[cc].velX = oldVelX;
            creatures[cc].velY = 0;
            creatures[cc].animFrame = oldFrame;
            moveCreature(creatures[cc], (byte) 1, (byte) 0, cc);
            rt.width = creatures[cc].width;
            rt.height = creatures[cc].height;
            
            rt.x = creatures[cc].x;
            rt.y = creatures[cc].y;
          
            if ((hits = checkTerrain(rt, cc, 0)) != 0) {
               creatures[cc].canMoveX = 0; 
            }
            if (cc == playerIndex && hits == FLAG_TILE) {
              canvas.switchScreen(11);
            }
         }
         else {
            // Moving on y alone worked, so only the x axis is blocked.
            creatures[cc].canMoveX = 0;  
         }
      }   
   
      //restore original position/state
      creatures[cc].x = oldX;
      // Every trial is undone; only the canMove flags survive.
      creatures[cc].y = oldY;
      creatures[cc].velX = oldVelX;
      creatures[cc].velY = oldVelY;
      creatures[cc].animFrame = oldFrame;
   
      //stop on the blocked axis and bounce up with speed according to direction hit
      if (creatures[cc].canMoveX == 0) {  
         // A blocked axis stops; a creature on the ground bounces up with (2 + |speed|) >> 2,
         // since + binds tighter than >>, so a speed of 5 gives 7 >> 2 = 1.
         creatures[cc].velX = 0;  
         if (creatures[cc].altitude == 0) {
            if (Math.abs(oldVelX) > Math.abs(oldVelY)) { 
               creatures[cc].verticalSpeed = (byte) ((2 + (Math.abs(movedVelX)) >> 2));
            }
            else {
               creatures[cc].verticalSpeed = (byte) ((2 + (Math.abs(movedVelY)) >> 2));
            }
         }
      }
      if (creatures[cc].canMoveY == 0) {
         creatures[cc].velY = 0; 
         if (creatures[cc].altitude == 0) {
            if (Math.abs(oldVelX) > Math.abs(oldVelY)) { 
               creatures[cc].verticalSpeed = (byte) ((2 + (Math.abs(movedVelX)) >> 2));
            }
            else {
               creatures[cc].verticalSpeed = (byte) ((2 + (Math.abs(movedVelY)) >> 2));
            }
         }
      }
      // The real move: acceleration on a blocked axis is off and its velocity is 0, so the
      // creature slides along walls.
      moveCreature(creatures[cc], creatures[cc].canMoveX, creatures[cc].canMoveY, cc);
      // rt still holds the last trial box, not the final position.
      if (cc == playerIndex && creatures[cc].kind == TYPE_SOLDIER) {
         checkCreatureHits(rt, cc);
      }
      // Pickups are checked for the player while on foot.
      if (cc == playerIndex && creatures[cc].kind >= TYPE_SOLDIER) {
         checkPickup(rt, cc);
      }    
   }
     
   void updateCreatures(Graphics g) {  
      // Player input is applied first, so its fire request and heading take effect in the same
      // update.
      updatePlayer(g);
      for (byte c = 0; c < MAX_CREATURES; c++) {   
         // Only creatures within half a view plus two tiles of the player are updated; distant
         // ones stay frozen.
         if (creatures[c].x > creatures[playerIndex].x - (viewWidth / 2) - TILE_SIZE * 2
         && creatures[c].x < creatures[playerIndex].x + (viewWidth / 2) + TILE_SIZE * 2
         && creatures[c].y > creatures[playerIndex].y - (viewHeight / 2) - TILE_SIZE * 2
         && creatures[c].y < creatures[playerIndex].y + (viewHeight / 2) + TILE_SIZE * 2) {
            if (creatures[c].life > 0) { 
               // Walkers above rank 5 below full life regain 2 life with chance rank/50; rank 10
               // gives 20 percent per update.
               if (creatures[c].tag > 5 && creatures[c].kind > TYPE_JEEP && nextRandom() % 50 < creatures[c].tag && creatures[c].life < creatures[c].maxLife) {
                  creatures[c].life += 2;
               } 
               if (creatures[c].hurtTimer > 0) {
                  creatures[c].hurtTimer--;
               }
               if (creatures[c].cooldown > 0)
                  tickCooldown(c);
               
               moveAndCollide(c);
               // Engine sound plays every third update for ridden vehicles, staggered by slot.
               if (creatures[c].ridden != 0 && (creatures[c].moveDir != 0)&&  //moving
                  ((tickCount +  c) % 3)==0 ) { 
                  canvas.sound.stopSound();
                  canvas.sound.playSound(0);
               }
               if (c != playerIndex) {
                  updateEnemyAI(c);
               }
               // Vehicles leave dust behind their heading while moving and burn when damaged.
               if (creatures[c].kind != TYPE_SOLDIER && creatures[c].kind != TYPE_SKELETON) { 
                  int trailLife = 12;
                  int sx, sy;
                  //movement particles are same for player and enemy
                  if (((tickCount) % 2) == 0 
                     && (creatures[c].velX != 0 || creatures[c].velY != 0) //only make particles while moving
                     && creatures[c].x > creatures[playerIndex].x - (viewWidth / 2) - TILE_SIZE
                     && creatures[c].x < creatures[playerIndex].x + (viewWidth / 2) + TILE_SIZE     
                     && creatures[c].y > creatures[playerIndex].y - (viewHeight / 2) - TILE_SIZE
                     && creatures[c].y < creatures[playerIndex].y + (viewHeight / 2) + TILE_SIZE) {
                     // Dust spawns behind the heading; heading 0 (up) puts it below the vehicle.
                     if (creatures[c].facing / creatures[c].facingStep == 0) {
                        sx = creatures[c].x + nextRandom() % 8 + 4;
                        sy = creatures[c].y + 4 + nextRandom() % 8 + 10;
                        spawnParticle(0,sx,sy,0,0,0,trailLife,0,3,8,2);
                     }                                                          
                     if (creatures[c].facing / creatures[c].facingStep == 1) {  
                        sx = creatures[c].x + nextRandom() % 8 - 6;
                        sy = creatures[c].y + 4 + nextRandom() % 8 + 10;
                        spawnParticle(0,sx,sy,0,0,0,trailLife,0,3,8,2);
                     } 
                     if (creatures[c].facing / creatures[c].facingStep == 2) {  
                        sx = creatures[c].x + nextRandom() % 8 -10;
                        sy = creatures[c].y - 4 + nextRandom() % 8 + 2;
                        spawnParticle(0,sx,sy,0,0,0,trailLife,0,3,8,2);
                     }
                     if (creatures[c].facing / creatures[c].facingStep == 3) {  
                        sx = creatures[c].x + nextRandom() % 8 - 6;
                        sy = creatures[c].y - 10 + nextRandom() % 8 - 4;
                        spawnParticle(0,sx,sy,0,0,0,trailLife,0,3,8,2);
                     }  
                     if (creatures[c].facing / creatures[c].facingStep == 4) {  
                        sx = creatures[c].x + nextRandom() % 8 + 5;
                        sy = creatures[c].y - 8 + nextRandom() % 8 - 7;
                        spawnParticle(0,sx,sy,0,0,0,trailLife,0,3,8,2);

                     }                 
                     if (creatures[c].facing / creatures[c].facingStep == 5) {  
                        sx = creatures[c].x + nextRandom() % 8 + 15;
                        sy = creatures[c].y - 10 + nextRandom() % 8 - 1;
                        spawnParticle(0,sx,sy,0,0,0,trailLife,0,3,8,2);

                     }                                  
                     if (creatures[c].facing / creatures[c].facingStep == 6) {  
                        sx = creatures[c].x + nextRandom() % 8 + 21;
                        sy = creatures[c].y - 4 + nextRandom() % 8 - 1;
                        spawnParticle(0,sx,sy,0,0,0,trailLife,0,3,8,2);

                     }                                   
                     if (creatures[c].facing / creatures[c].facingStep == 7) {  
                        sx = creatures[c].x + nextRandom() % 12 + 14;
                        sy = creatures[c].y + 0 + nextRandom() % 2 + 16;
                        spawnParticle(0,sx,sy,0,0,0,trailLife,0,3,8,1);

                     }                                   
                  }
                  // Damage effects stack: below 80 life dark smoke, below 65 flames too, below 35
                  // an extra smoke and flame pair.
                  if (creatures[c].life < 80) {
                     spawnParticle(6, creatures[c].x + 4 + nextRandom() % 4, creatures[c].y - nextRandom() % 4, 0, -1, -1, 7,1, 2, 7,1);
                  }
                  if (creatures[c].life < 65) {
                     spawnParticle(7, creatures[c].x + 4 + nextRandom() % 4, creatures[c].y + nextRandom() % 4, 0, -1, -1, 4,1, 1, 4,1);
                  }
                  if (creatures[c].life < 35) {
                     //immitate smoke stacking up
                     int xb = creatures[c].x + 4 + nextRandom() % 9, yb = creatures[c].y - 4 + nextRandom() % 12;
                     spawnParticle(6, xb , yb - 2 -nextRandom() % 2, 0, -1, -1, 12,1, 2, 6,2);
                     spawnParticle(7, xb -1 + nextRandom() % 3, yb , 0, -1, -1, 4,1, 1, 4,1);
                  } 
               }
            }
         }
      }
   }
   
   void applyDamage(byte victim, int damage, int type, byte shotIndex) {
      //tank
      if (creatures[victim].kind == TYPE_TANK) {
         // Tanks take a third and jeeps half of the damage; a 70-point shell costs a tank 23 life.
         creatures[victim].life -= damage / 3;
      }
      else if (creatures[victim].kind == TYPE_JEEP) {
         creatures[victim].life -= damage / 2;
      }
      else {
         creatures[victim].life -= damage;
      }    
      // Kill handling: credit the shooter, score, effects, sound and messages.
      if (creatures[victim].life <= 0) {
         if (creatures[victim].kind < TYPE_SOLDIER) {
            //tank checks
            if (creatures[projectiles[shotIndex].tag].tag < 14) {
               creatures[projectiles[shotIndex].tag].tag += 2;             
            }
            // kills rises by 2, so kills/2 always rises and every vehicle kill by the player shows
            // the promotion message.
            if (projectiles[shotIndex].tag == playerIndex) {            
               int myRank = (kills / 2);
               kills += 2;score += 50;             
               if ((kills / 2) > myRank) { 
                  messageTitle = ("You destroyed a tank!");
                  messageBody = "you are promoted!";
                  messageTime = 50;
               }
            }         
         }
         else {
            //soldier
            if (creatures[projectiles[shotIndex].tag].tag < 14) {
               creatures[projectiles[shotIndex].tag].tag++;
            }
            // Any shot from the player's team counts; one kill point each, so the message shows on
            // every second kill, e.g. kills 3 to 4.
            if (projectiles[shotIndex].team == creatures[playerIndex].team) {
               int myRank = (kills / 2);
               // Walker kills score 20 plus 5 per rank of the victim.
               kills++; score += 20 + (creatures[victim].tag*5);
         
               if ((kills / 2) > myRank) { 
                  messageTitle =("Congratulations!");
                  messageBody = "you are promoted!";
                  messageTime = 50;
               }
            }
         }
         // The player's own death also adds 2 kill points.
         if (victim == playerIndex) {
            kills+=2;
         }         
   
         if (creatures[victim].kind >= TYPE_SOLDIER) {
            for (scanIndex = 0; scanIndex < 6; scanIndex++) {
               spawnParticle(4, creatures[victim].x, creatures[victim].y, nextRandom() % 8-4, -4+ -nextRandom() % 4, 2,6 + nextRandom() % 6, 1, 14, 3,3);
            }
         }
         else {
            for (scanIndex = 0; scanIndex < 6; scanIndex++) {
               spawnParticle(0,projectiles[shotIndex].x + nextRandom()%8-4,projectiles[shotIndex].y + nextRandom()%8-4, nextRandom()%8-4, -2 - nextRandom()%10,2, 10+nextRandom()%2,1,16,9,1);
            }
         }
   
         creatures[victim].life = 0;
         canvas.sound.stopSound();
   
         if (victim == playerIndex) {
            canvas.sound.playSound(4);
         }
         else {
            canvas.sound.playSound(3);
         }   
         creatures[victim].life = 0; 
         // Player-side deaths, the player included, post this message.
         if (creatures[victim].team == TYPE_TANK) {
              messageTitle = "One of your men";
              messageBody = "has been killed!";
              messageTime = 50;
         } 
   
      } 
      // After any hit, walkers spurt one blood particle and vehicles throw three sparks at the
      // shot's spot.
      if (creatures[victim].kind > TYPE_JEEP) {
         //add "explosive garbage" particles
         for (scanIndex = 0; scanIndex < 1; scanIndex++) {
            spawnParticle(4, creatures[victim].x, creatures[victim].y, nextRandom() % 8-4, -4+ -nextRandom() % 4, 2,6 + nextRandom() % 6, 1, 14, 3,3);
         }
         canvas.sound.playSound(9);
      }
      else {
         for (scanIndex = 0; scanIndex < 3; scanIndex++) { 
            spawnParticle(3, projectiles[shotIndex].x, projectiles[shotIndex].y, nextRandom() % 8-4, -4+ -nextRandom() % 4, 2,6 + nextRandom() % 6, 1, 16, 1,30);
         }
      }
      
      //if the player's vehicle is badly damaged, jump out of it
      if (victim == playerIndex && creatures[victim].life < 20 && creatures[victim].kind != TYPE_SOLDIER) {
         // The crew leaves with its parked crewLife and control follows it.
         possessCreature(playerIndex);
      }
      // A dead player moves control to a friend; only with no friend left and a walker victim does
      // the game switch to screen 2.
      if (victim == playerIndex && creatures[victim].life <= 0) {
         int friend = findFriend();
         if (friend == 0 && creatures[victim].life <= 0 && creatures[victim].kind == TYPE_SOLDIER) {  
            canvas.switchScreen(2);
         }
      }
   }
   
   //this is lame, we need a better bounding rect collision test/trigger check 
   byte checkProjectileHits(Rect t, byte a) { 
      
      // A hit is any corner of the shot's box strictly inside a living creature's box; only the
      // other side takes damage, and same-side overlaps let the scan go on.
      for (int i = 0; i < MAX_CREATURES; i++) {
         if (creatures[i].life > 0) {
            if ((t.x < creatures[i].x + creatures[i].width && t.y < creatures[i].y + creatures[i].height && t.y > creatures[i].y && t.x > creatures[i].x)
               || (t.x + t.width < creatures[i].x + creatures[i].width && t.y < creatures[i].y + creatures[i].height && t.y > creatures[i].y && t.x + t.width > creatures[i].x)
               || (t.x < creatures[i].x + creatures[i].width && t.y + t.height < creatures[i].y + creatures[i].height && t.y + t.height > creatures[i].y && t.x > creatures[i].x)
               || (t.x + t.width < creatures[i].x + creatures[i].width && t.y + t.height < creatures[i].y + creatures[i].height && t.y + t.height > creatures[i].y && t.x + t.width > creatures[i].x) ) { 
               //player team shots hurt the enemy team
               if (creatures[i].team == TYPE_JEEP && projectiles[a].kind >= FX_PLAYER_SHOT  && projectiles[a].kind <= FX_PLAYER_SHOT + TYPE_SKELETON) {               
                  applyDamage((byte) i, projectiles[a].damage, 1, a);
                  // A struck creature's fire rate grows by 1 or 2, so it shoots more often
                  // afterwards.
                  creatures[i].fireRate += 1 + (nextRandom() % 2);
                  return 2;
               }  
               //enemy shots hurt the player team
               if (creatures[i].team == TYPE_TANK && projectiles[a].kind >= FX_ENEMY_SHOT && projectiles[a].kind <= FX_ENEMY_SHOT + TYPE_SKELETON) {
                  applyDamage((byte) i, projectiles[a].damage, 1, a);
                  return 2;
               }
            }
         }
      }
   
      //check for collisions with walls as well as enemies
      if (checkTerrain(t, a, 1) == 0) {
         return 0;
      }
      return 2;
   }
   
   //like terrain collision but for any ol' creatures
   byte checkCreatureHits(Rect t, byte a) {
      // Both bounds are shifted 5 px left and up: for a creature at x = 100 with width 10, a
      // corner must lie in 95..105.
      int fudge = 5;
      for (int i = 0; i < MAX_CREATURES; i++) {
         // Only creatures of team TYPE_JEEP are tested.
         if (i != a && creatures[i].life > 0 && creatures[i].team == TYPE_JEEP) { 
            if ((t.x <= creatures[i].x + creatures[i].width - fudge && t.y <= creatures[i].y + creatures[i].height - fudge && t.y >= creatures[i].y - fudge && t.x >= creatures[i].x - fudge)
               || (t.x + t.width <= creatures[i].x + creatures[i].width - fudge && t.y <= creatures[i].y + creatures[i].height - fudge && t.y >= creatures[i].y - fudge && t.x + t.width >= creatures[i].x - fudge)
               || (t.x <= creatures[i].x + creatures[i].width - fudge && t.y + t.height <= creatures[i].y + creatures[i].height - fudge && t.y + t.height >= creatures[i].y - fudge && t.x >= creatures[i].x - fudge)
               || (t.x + t.width <= creatures[i].x + creatures[i].width - fudge && t.y + t.height <= creatures[i].y + creatures[i].height - fudge && t.y + t.height >= creatures[i].y - fudge && t.x + t.width >= creatures[i].x - fudge) ) {
               // Contact damage lands when rank is at least a roll of 0..9, so rank 0 hurts 10
               // percent of the time and rank 9 always.
               if (creatures[i].damage != 0 && creatures[i].tag >= (nextRandom() % 10)) {
                  applyDamage(a,creatures[i].damage,0,(byte)0); //only apply actual damage if rank is high enough
               }
               // Slot + 1 is returned so that 0 can mean no hit.
               return (byte)(i + 1); //0 means no hit
            }
         }
      }
      return 0;
   } 
     
   void updateProjectiles(Graphics g) {
      // Each update ages, moves and collides every live entry; only shot kinds 10..23 collide,
      // other particles just run out of life.
      Rect rt = new Rect();
      for (byte i = 0; i < MAX_PROJECTILES; i++) {
         if (projectiles[i].life != 0) {
            //trail flames behind some shots
            if (projectiles[i].kind != FX_PLAYER_SHOT + TYPE_SOLDIER && projectiles[i].kind != FX_ENEMY_SHOT + TYPE_SKELETON) {
               // Tank shells and walker shots (kinds 12 and 23) trail flames; jeep rounds do not.
               if (projectiles[i].kind == FX_PLAYER_SHOT + TYPE_TANK || projectiles[i].kind == FX_ENEMY_SHOT + TYPE_TANK) {
                  spawnParticle(7, projectiles[i].x + nextRandom() % 2, projectiles[i].y + nextRandom() % 2, 0, 0, 0, 4, 0, 0, 4, 1);
               }
            }
            else {
               spawnParticle(7, projectiles[i].x + nextRandom() % 2, projectiles[i].y + nextRandom() % 2, 0, 0, 0, 4, 0, 0, 4, 1);
            }
            // Life drops each update; a shot reaching 0 is treated as an impact below.
            projectiles[i].life--;
            int oldX = projectiles[i].x;
            int oldY = projectiles[i].y;
            moveCreature(projectiles[i], (byte) 1, (byte) 1, i);
            if (projectiles[i].animFrame >= projectiles[i].animLength * projectiles[i].animRate) {
               projectiles[i].animFrame = 0;
            }
            rt.width = projectiles[i].width;
            rt.height = projectiles[i].height;
            // The test box starts at the previous position plus half the shot's size.
            rt.x = oldX + projectiles[i].width / 2;
            rt.y = oldY + projectiles[i].height / 2;
            //only shots collide, other particles just fade out
            if (projectiles[i].kind >= FX_PLAYER_SHOT && projectiles[i].kind <= FX_ENEMY_SHOT + TYPE_SKELETON) {
               byte hit = checkProjectileHits(rt, i);
               // On a hit or expiry, tank shells add smoke and flames, all shots add sparks,
               // walker shots a puff, and fast shots play sound 7.
               if (hit != 0 || projectiles[i].life == 0) {
                  projectiles[i].life = 1;
                  if (projectiles[i].kind == FX_PLAYER_SHOT + TYPE_TANK || projectiles[i].kind == FX_ENEMY_SHOT + TYPE_TANK) {
                     for (int n = 0; n < 3; n++) {
                        spawnParticle(0, projectiles[i].x + nextRandom() % 4 - 2, projectiles[i].y + 4 + nextRandom() % 4, nextRandom() % 4 - 3, -6 - nextRandom() % 6, 2, 6 + nextRandom() % 4, 1, 16, 9, 1);
                     }
                     for (int n = 0; n < 6; n++) {
                        spawnParticle(7, projectiles[i].x + nextRandom() % 4 - 2, projectiles[i].y + 4 + nextRandom() % 4, nextRandom() % 4 - 3, -6 - nextRandom() % 6, 2, 10 + nextRandom() % 4, 1, 16, 4, 3);
                     }
                  }
                  for (int n = 0; n < 3; n++) {
                     spawnParticle(3, projectiles[i].x, projectiles[i].y, nextRandom() % 8 - 4, -4 - nextRandom() % 4, 2, 6 + nextRandom() % 6, 1, 16, 0, 30);
                  }
                  if (projectiles[i].kind == FX_PLAYER_SHOT + TYPE_SOLDIER || projectiles[i].kind == FX_ENEMY_SHOT + TYPE_SKELETON) {
                     spawnParticle(0, projectiles[i].x + nextRandom() % 4 - 2, projectiles[i].y + nextRandom() % 4 - 2, 0, -1, -1, 6 + nextRandom() % 4, 1, 3, 9, 1);
                  }
                  if (Math.abs(projectiles[i].velX) + Math.abs(projectiles[i].velY) > 8) {
                     canvas.sound.playSound(7);
                  }
                  projectiles[i].life = 0;
               }
               if (hit == 2) {
                  projectiles[i].life = 0;
               }
            }
         }
      }
   }
     
   /**
    * World to screen: subtract the camera center and add half the view rounded down to whole
    * tiles; a view 176 wide gives 176/16/2*16 = 80, not 88. Only positions with both coordinates
    * above 0 are drawn.
    */
   void drawProjectiles(Graphics g) {
      // Any particle or shot with life above 0 is drawn.
      for (byte i = 0; i < MAX_PROJECTILES; i++) { 
         if (projectiles[i].life > 0) {
            int fx = projectiles[i].x, fy = projectiles[i].y;
            int vx = clampViewX(creatures[focusIndex].x);
            int vy = clampViewY(creatures[focusIndex].y);
            fx = fx - vx + ((viewWidth / TILE_SIZE) / 2) * TILE_SIZE;
            fy = fy - vy + ((viewHeight / TILE_SIZE) / 2) * TILE_SIZE;
            if (fx > 0 && fy > 0) {
               if ((projectiles[i].life) > 0)
               {
                  // Frame index is animFrame/animRate; smoke with rate 2 at animFrame 5 shows
                  // frame 2.
                  drawImage(g,effectImages[projectiles[i].kind][projectiles[i].animFrame / projectiles[i].animRate],fx,fy,Graphics.HCENTER | Graphics.VCENTER);
               }
            }
         }
      }
   }
   
   void drawMarkers(Graphics g) {
      //draw detection markers on and off screen view
      for (scanIndex = (MAX_CREATURES - 1); scanIndex >= 0; scanIndex--) {
         // Walks the pool from the last slot down and marks living creatures that are off screen
         // or inside the bottom 12 px HUD band, plus occupied vehicles on screen.
         if (creatures[scanIndex].life > 0) {
            int fx2 = creatures[scanIndex].x;  
            int fy2 = creatures[scanIndex].y;
            int vx = clampViewX(creatures[focusIndex].x);
            int vy = clampViewY(creatures[focusIndex].y);
            fx2 = (fx2) - vx + ((viewWidth / TILE_SIZE) / 2) * TILE_SIZE;
            fy2 = (fy2) - vy + ((viewHeight / TILE_SIZE) / 2) * TILE_SIZE;
            // Markers are pinned 4 px inside an edge they cross; below the screen they sit at
            // viewHeight - 20, above the HUD.
            if ((fx2 < 0 || fy2 < 0 || fx2 > viewWidth  || fy2 > viewHeight - 12)
               || ((fx2>0 && fy2>0 && fx2<viewWidth && fy2<viewHeight && creatures[scanIndex].kind < TYPE_SOLDIER && creatures[scanIndex].ridden > 0))){
                 
               int ffx2 = fx2, ffy2 = fy2;
               if (fx2 < 0) {
                  ffx2 = 4;
               }
               if (fx2 > viewWidth) {
                  ffx2 = viewWidth - 4;
               }
               if (fy2 < 0) {
                  ffy2 = 4;
               }
               if (fy2 > (viewHeight)) {
                  ffy2 = (viewHeight - 12) - 8;//-12 for hud, -8 for extra padding
               }
   
               if (creatures[scanIndex].kind < TYPE_SOLDIER) {
                  // Vehicle markers shift 9 px right and 3 px up.
                  ffx2+=9; ffy2-=3;
               }
               // Team TYPE_JEEP gets the red blip, everyone else the green one.
               if (creatures[scanIndex].team == TYPE_JEEP) {
                  drawImage(g,effectImages[5][0],ffx2, ffy2, Graphics.HCENTER | Graphics.VCENTER);
               }
               else {
                  drawImage(g,effectImages[5][1],ffx2, ffy2, Graphics.HCENTER | Graphics.VCENTER);
               }
            }
         }
      }
   }
   
   //render creatures sorted by vertical depth
   void drawCreatures(Graphics g) { 
      // Bubble-sorts drawOrder by screen depth (y minus altitude) so lower creatures draw later
      // and on top, then draws the visible ones; enemyCount is recounted as a side effect.
      byte changed = 1;
      byte min = 0;
   
      //sort drawing order by Y               
      enemyCount = 0;
      // Each pass restarts one slot before the first swap of the pass that set min, which saves
      // work since the order carries over between frames.
      while (changed == 1) {
         changed = 0;
         for (byte c1 = min; c1 < MAX_CREATURES - 1; c1++) {
            if ((creatures[drawOrder[c1]].y - creatures[drawOrder[c1]].altitude) > (creatures[drawOrder[c1 + 1]].y - creatures[drawOrder[c1 + 1]].altitude)) {
               byte tmp = drawOrder[c1];
               drawOrder[c1] = drawOrder[c1 + 1];
               drawOrder[c1 + 1] = tmp; 
               if (changed == 0 && c1 > 0) {
                  min = (byte)(c1 - 1); //the first swap may leave a smaller y one step to the left
               }
               changed = 1;
            }
         }
      }
      for (byte c1 = 0; c1 < MAX_CREATURES; c1++) {
         if (creatures[drawOrder[c1]].life > 0) {
            int fx = creatures[drawOrder[c1]].x, fy = creatures[drawOrder[c1]].y;
            int vx = clampViewX(creatures[focusIndex].x);
            int vy = clampViewY(creatures[focusIndex].y);
            // Sprites are centered on x and hang above y; a 32 px wide vehicle starts 16 px left
            // of its position.
            fx = fx - vx - creatures[drawOrder[c1]].width / 2 + ((viewWidth / TILE_SIZE / 2) * TILE_SIZE);
            fy = fy - vy - creatures[drawOrder[c1]].height + ((viewHeight / TILE_SIZE / 2) * TILE_SIZE);
            // Culling allows 48 px left and 32 px above so wide sprites can slide in.
            if (fx > -48 
               && fy > -32
               && fx < viewWidth
               && fy < viewHeight) {
               //vehicle sprites are offset per facing
               if (creatures[drawOrder[c1]].kind != TYPE_SOLDIER && creatures[drawOrder[c1]].kind != TYPE_SKELETON) {
                  // Vehicle pictures need per-heading nudges to line up with the collision box.
                  fy += 18;
                  switch (creatures[drawOrder[c1]].facing / creatures[drawOrder[c1]].facingStep) {
                     case 0: //n
                        fx += 14;
                        fy -= 12;                     
                        break;
                     case 1: //ne
                        fx += 7;
                        fy -= 8;                                      
                        break;
                     case 2:  //e
                        fx += 8;
                        fy -= 4;
                        break;
                     case 3: //se
                        fx += 8;
                        fy -= 8; 
                        break;
                     case 4:  //s
                        fx += 16;
                        fy -= 6;
         
                        break;
                     case 5: //sw
                        fx += 4;
                        fy -= 8;
         
                        break; 
                     case 6:  //w
                        fx += 2;
                        fy -= 4;
                        break;
                     case 7:  //nw
                        fx += 2;
                        fy -= 8;                    
                        break;                                         
                     default:
                        break;
                  }                   
               }
               // The player's walker gets a ring drawn under it, raised by altitude like the
               // sprite.
               if (drawOrder[c1] == playerIndex) 
               {
                 if (creatures[drawOrder[c1]].kind == TYPE_SOLDIER || creatures[drawOrder[c1]].kind == TYPE_SKELETON) { 
                 drawImage(g,effectImages[8][0],fx, fy + 8 - creatures[drawOrder[c1]].altitude, Graphics.LEFT | Graphics.TOP);
                 }
               }
              
               if (creatures[drawOrder[c1]].kind == TYPE_SOLDIER) {
                  int heroIndex = creatures[drawOrder[c1]].kind; 
                  // On level index 3 player-kind walkers use the next kind's frames.
                  if (levelIndex == 3) {
                     heroIndex = creatures[drawOrder[c1]].kind+1;
                  }   
                  drawImage(g,creatureImages[heroIndex][creatures[drawOrder[c1]].facing / creatures[drawOrder[c1]].facingStep + creatures[drawOrder[c1]].animFrame / creatures[drawOrder[c1]].animRate],fx, fy - creatures[drawOrder[c1]].altitude, Graphics.LEFT | Graphics.TOP);
               }
               else if (creatures[drawOrder[c1]].kind == TYPE_SKELETON) {
                  drawImage(g,creatureImages[creatures[drawOrder[c1]].kind][creatures[drawOrder[c1]].facing / creatures[drawOrder[c1]].facingStep + creatures[drawOrder[c1]].animFrame / creatures[drawOrder[c1]].animRate],fx, fy - creatures[drawOrder[c1]].altitude, Graphics.LEFT | Graphics.TOP);
               }
               else if (creatures[drawOrder[c1]].kind == TYPE_JEEP) {
                  // Jeeps draw 4 px lower than tanks.
                  drawImage(g,creatureImages[creatures[drawOrder[c1]].kind][creatures[drawOrder[c1]].facing / creatures[drawOrder[c1]].facingStep],fx, fy + 4 - creatures[drawOrder[c1]].altitude, Graphics.LEFT | Graphics.TOP);
               }
               else {
                  drawImage(g,creatureImages[creatures[drawOrder[c1]].kind][creatures[drawOrder[c1]].facing / creatures[drawOrder[c1]].facingStep],fx, fy - creatures[drawOrder[c1]].altitude, Graphics.LEFT | Graphics.TOP);
               }
               //rank pips
               for (int nn = 0; nn < creatures[drawOrder[c1]].tag/2; nn++) {
                  // One pip per two rank points, 2 px apart; rank 7 draws 3.
                  drawImage(g,effectImages[2][0],fx, fy - creatures[drawOrder[c1]].altitude + nn * 2, Graphics.LEFT | Graphics.TOP);
               }
               // Counts creatures not on the player's team that passed culling this frame.
               if (creatures[drawOrder[c1]].team != TYPE_TANK) {
                  enemyCount++;
               }
            }
         } 
      }
   }
   
   /**
    * Replaces the cell and returns 1 when it holds the compared value, else returns 0.
    */
   int checkTileMatch(int col,int row,int compare,int replace){
      if (map[col][row]==compare){
         map[col][row] = (byte) replace;
         return 1;
      }
      return 0;
   }     
   /**
    * Value 104 under the player becomes 1 and heals 40, 50 or 60, capped at 120 life; at life 90 a
    * roll of 50 heals 30.
    */
   int tryPickupMedikit(byte slot,int col,int row){
   
         if (checkTileMatch(col,row,104,1) == 1) {
            int x1 = 40 + ((nextRandom() % 3) * 10);
            if (creatures[slot].life + x1 > 120) {
               x1 = 120 - creatures[slot].life; 
            } 
            creatures[slot].life += (byte)x1;
            messageTitle = ("You have found");
            messageBody = "a +" + x1 + " medikit!";
            messageTime = 50;
            return 1;
         }
     return 0;
   } 
   /**
    * Only the tile under the box center is checked, and the method returns 0 whatever it finds.
    */
   byte checkPickup(Rect t, byte a) {
      if (a == playerIndex) {
         final int x1 = (t.x + t.width / 2) / TILE_SIZE;
         final int y1 = (t.y + t.height / 2) / TILE_SIZE;
         tryPickupMedikit(a,x1, y1);
      }
      return 0;
   }
   
   //lame bounding box collision system ..still not well optimized
   byte checkTerrain(Rect t, byte cc, int type) { 
      // Right and bottom corners are pulled in by 4 px; a 10 x 10 walker at (100, 50) tests column
      // 6 and row 3 for all four corners.
      int inset = 4;
      int hitX = 0;
      int hitY = 0;
      
      int xb = (t.x + (TILE_SIZE / 2)) / TILE_SIZE;
      int yb = (t.y + (TILE_SIZE / 2)) / TILE_SIZE;
   
      //test the four corners of the bounding rect, right and bottom edges inset;
      //solid tiles are 20..79 plus tiles 12 and 17
      if (map[t.x / TILE_SIZE][t.y / TILE_SIZE] > 19 && map[t.x / TILE_SIZE][t.y / TILE_SIZE] < 80 
         || map[t.x / TILE_SIZE][t.y / TILE_SIZE] == 12
         || map[t.x / TILE_SIZE][t.y / TILE_SIZE] == 17) {
         // Solid values are 20..79 plus 12 and 17; a later matching corner overrides an earlier
         // one.
         hitX = t.x; 
         hitY = t.y; 
      } 
      if (map[(t.x + (t.width - inset)) / TILE_SIZE][t.y / TILE_SIZE] > 19 && map[(t.x + (t.width - inset)) / TILE_SIZE][t.y / TILE_SIZE] < 80 
         || map[(t.x + (t.width - inset)) / TILE_SIZE][t.y / TILE_SIZE] == 12
         || map[(t.x + (t.width - inset)) / TILE_SIZE][t.y / TILE_SIZE] == 17) {
         hitX = t.x + (t.width - inset); 
         hitY = t.y; 
      }
      
      if (map[t.x / TILE_SIZE][(t.y + (t.height - inset)) / TILE_SIZE] > 19 && map[t.x / TILE_SIZE][(t.y + (t.height - inset)) / TILE_SIZE] < 80 
         || map[t.x / TILE_SIZE][(t.y + (t.height - inset)) / TILE_SIZE] == 12
         || map[t.x / TILE_SIZE][(t.y + (t.height - inset)) / TILE_SIZE] == 17) {
         hitX = t.x; 
         hitY = t.y + (t.height - inset); 
      }
         
      if (map[(t.x + (t.width - inset)) / TILE_SIZE][(t.y + (t.height - inset)) / TILE_SIZE] > 19 && map[(t.x + (t.width - inset)) / TILE_SIZE][(t.y + (t.height - inset)) / TILE_SIZE] < 80 
         || map[(t.x + (t.width - inset)) / TILE_SIZE][(t.y + (t.height - inset)) / TILE_SIZE] == 12
         || map[(t.x + (t.width - inset)) / TILE_SIZE][(t.y + (t.height - inset)) / TILE_SIZE] == 17) {
         hitX = t.x + (t.width - inset); 
         hitY = t.y + (t.height - inset); 
      }
      // 0 means no corner touched a solid tile.
      if (hitX == 0 && hitY == 0) {
         return 0;
      }
      //tank shells clear barbed wire
      if (type == 1 && projectiles[cc].kind == FX_PLAYER_SHOT + TYPE_TANK
         && (map[hitX / TILE_SIZE][hitY / TILE_SIZE] == 31
            || map[hitX / TILE_SIZE][hitY / TILE_SIZE] == 32)) {
         // A player tank shell turns wire values 31 and 32 into 5, which is still nonzero, so the
         // shell stops.
         map[hitX / TILE_SIZE][hitY / TILE_SIZE] = 5;
      }
      // Returns the value of the last blocking tile found.
      return map[hitX / TILE_SIZE][hitY / TILE_SIZE];
   }
   
   //initialize a projectile. Processing done in update.
   int addProjectile(int x, int y, int dir, byte kind, byte shotSpeed) {
      // Takes the first slot with life 0 and gives it defaults: life 20, an 8 x 8 box, damage 1
      // and speed equal to its cap; callers overwrite what they need.
      for (int i = 0; i < MAX_PROJECTILES; i++) {
         if (projectiles[i].life == 0) {
            projectiles[i].life = 20;
            projectiles[i].width = 8;
            projectiles[i].height = 8; 
            projectiles[i].x = x;
            projectiles[i].y = y;
            projectiles[i].animFrame = 0; 
            projectiles[i].velX = 0; 
            projectiles[i].velY = 0; 
            projectiles[i].kind = kind; 
            projectiles[i].facing = (byte)dir;
            projectiles[i].facingStep = 1; 
            projectiles[i].speed = projectiles[i].maxSpeed = shotSpeed;
            projectiles[i].moveDir = 1;
            projectiles[i].damage = 1;           
            projectiles[i].friction = 0;
            projectiles[i].animLength = 0;
            projectiles[i].animRate = 1;   
            projectiles[i].cooldown = 0;
            projectiles[i].flash = 0;
            return i;
         }
      }
      // Full pool: the shot or particle is silently dropped.
      return MAX_PROJECTILES;
   }
    
   //draw the heads-up display
   void drawHud(Graphics g) {
      // Each text is drawn twice, 1 px apart, as a shadow.
      //draw life
      g.setColor(0);
      // Life sits 18 px right of the screen center in the bottom band.
      g.drawString( "" + creatures[playerIndex].life,(viewWidth / 2) + 18, viewHeight - 11, Graphics.LEFT | Graphics.TOP);
      g.setColor(0xFF8888);
      g.drawString("" + creatures[playerIndex].life,(viewWidth / 2) + 18+1, viewHeight - 11-1, Graphics.LEFT | Graphics.TOP);
       
      // The icon next to life depends on whether the player is on foot.
      int lx = (viewWidth / 2) + 8, ly = viewHeight - 8;
      if (creatures[playerIndex].kind == TYPE_SOLDIER) {   
         drawImage(g,tileImages[102], lx, ly, Graphics.HCENTER | Graphics.VCENTER);
      }
      else { 
         drawImage(g,effectImages[2][2], lx, ly, Graphics.HCENTER | Graphics.VCENTER);
      }
   
      g.setColor(0x000000);
      // 600 ticks per minute and 10 per second, so 1234 ticks show 2:03.
      int min = canvas.elapsedTicks / 600;
      int sec = ((canvas.elapsedTicks - min * 600) / 10);
      // Seconds below 10 are padded with a zero.
      if (sec < 10) {
         g.drawString(min + ":0" + sec, 16, viewHeight - 11, Graphics.LEFT | Graphics.TOP);  
         g.setColor(0xaaaaaa);
         g.drawString(min + ":0" + sec, 16+1, viewHeight - 11-1, Graphics.LEFT | Graphics.TOP); 
      }
      else {
         g.drawString(min + ":" + sec, 16, viewHeight - 11, Graphics.LEFT | Graphics.TOP);  
         g.setColor(0xaaaaaa);
         g.drawString(min + ":" + sec, 16+1, viewHeight - 11-1, Graphics.LEFT | Graphics.TOP); 
      }
   
      int rxc = 8, ryc = viewHeight - 7;
      drawImage(g,effectImages[2][1], rxc, ryc, Graphics.HCENTER | Graphics.VCENTER);
      g.setColor(0x000000);
      g.drawString("" + score, (viewWidth / 2) - 5 + 1, 3, Graphics.LEFT | Graphics.TOP);
      // The score turns yellow on a frame where it changed since the last draw; lastScore then
      // catches up.
      if (lastScore != score) { 
         g.setColor(0xffff00);}
      else { 
         g.setColor(0xffffff);}
      g.drawString("" + score, (viewWidth / 2) - 5, 2, Graphics.LEFT | Graphics.TOP);
      lastScore = score;
   }
   
   }
