/*
 * Draws and drives a fishing game on a 240x320 canvas and, when built with a MIDlet, shows a
 * splash that gates the rest of the program until it has run. The no-argument constructor sets the
 * HUD layout. setupLevel must run before loadFishes, loadFloatHook and loadMapObjects, because
 * they read the tile map; the draw methods then layer map, fish, float, hook, objects, weather and
 * HUD from shared GameState values. The MIDlet constructor decrypts the bytes read statically from
 * /_bb with an RC4 stream keyed by a SHA-1 digest, then builds a string table and a splash image.
 * run() shows the splash for a fixed number of frames and then raises the static stageCount; until
 * it reaches 1, openResource, currentDisplayable and timeIfStarted return null or zero.
 */
package unnamed;

import com.garrevel.game.GameMIDlet;

import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * One class serves as both the splash canvas, built with a MIDlet, and the game view, built
 * without one; the static fields are shared by both.
 */
public class GameView extends Canvas
   implements Screen, Runnable {
	/**
	 * Twenty entries, first filled with the decimal forms of big-endian ints from the decrypted
	 * splash data, then rewritten one per paint by decodeText; the guard checks hash them.
	 */
	private static String[] stringTable;
	/**
	 * Holds the raw /_bb bytes from the static initializer, then the decrypted plaintext inside
	 * initSplash, and is set to null once the splash image is built.
	 */
	private static byte[] data;
	private int labelIndex = 0;
	/**
	 * Frame period and total splash time in milliseconds, set by the MIDlet constructor; 2048 / 64
	 * gives 32 splash frames.
	 */
	private int frameMillis;
	private long durationMillis;
	/**
	 * Grows by frameMillis for each shown splash frame and ends at 2048. Because it is static, the
	 * guard checks subtract that final value.
	 */
	private static long elapsedMillis = 0L;
	private static MIDlet midlet;
    private Image splashImage;
	/**
	 * Value that byte 0 of a protected resource must have for decryptResource to accept it.
	 */
	private byte magicByte = 2;
	/**
	 * RC4 permutation and its two indices. rc4I and rc4J persist between rc4Crypt calls, so one
	 * key stream can span several calls.
	 */
	private final byte[] rc4State = new byte[256];
	private int rc4I;
	private int rc4J;
	/**
	 * SHA-1 chaining words, a bit counter (byteCount grows by 512 per block) and the partial-block
	 * buffers; sha1Init allocates blockBuffer and wordBuffer, and sha1Finish drops them.
	 */
	private int digestA;
	private int digestB;
	private int digestC;
	private int digestD;
	private int digestE;
	private long byteCount;
	private int blockFill;
	private byte[] blockBuffer;
	private int[] wordBuffer;
	/**
	 * Count of finished splash runs; resource access, the current displayable and timeIfStarted
	 * are withheld while it is 0.
	 */
	private static int stageCount = 0;
	/**
	 * checkGuard0, checkGuard8 and checkGuard9 compare guardInt0, guardInt8 and guardLong9 with
	 * hashes of string table entries.
	 */
	private static int guardInt0 = -925476108;
	private static long guardLong1 = 3172464L;
	private static int guardInt2 = 831618647;
	private static long guardLong3 = 1258532238L;
	private static int guardInt4 = -180574350;
	private static long guardLong5 = -1464659359L;
	private static int guardInt6 = -719476307;
	private static long guardLong7 = 466683098L;
	private static int guardInt8 = -667551207;
	private static long guardLong9 = -1724573912L;
	private static int guardInt10 = -1757983097;
	private static long guardLong11 = 19526L;
	private static int guardInt12 = -1531294774;
	private static long guardLong13 = -925001499L;
	private static int guardInt14 = 19526;
	private static long guardLong15 = -729271100L;
	private static int guardInt16 = -1967520761;
	private static long guardLong17 = 423502028L;
	private static int guardInt18 = -1571181280;
	private static long guardLong19 = 145522070L;

    static {
		// Runs once when the class loads. /_bb is read with a single read call, which may fill
		// fewer than 1925 bytes. A missing resource makes the read throw inside the try, and the
		// exception is ignored.
		stringTable = new String[20];
		data = new byte[1925];
		stageCount = 0;
		bottomBar = null;
		boardBg = null;
		byte[] buf = new byte[1925];
		try {
			InputStream in = ("").getClass().getResourceAsStream("/_bb");
			in.read(data);
			in.close();
		} catch (Exception e) {
		}
    }

	/**
	 * Screen positions of the HUD pieces for a 240x320 layout, set in the no-argument constructor;
	 * offsetY shifts the hook's start below the map's bottom edge.
	 */
	public int offsetY;
	public int weatherX;
	public int weatherY;
	public int gaugeRightX;
	public int gaugeRightY;
	public int gaugeFillX;
	public int gaugeFillY;
	public int frameX;
	public int frameY;
	public int targetX;
	public int targetY;
	public int floatX;
	public int floatY;
	public int markerX;
	public int markerY;
	public int weightX;
	public int weightY;
	private int menuTop;

	/**
	 * Built by setupLevel. Most loaders and every scene draw read it, so setupLevel comes first.
	 */
	public TileMap map;
	/**
	 * Filled by loadMapObjects. Each type id maps to one of the sprite fields below; each sprite
	 * is loaded lazily and shared by every object of that type.
	 */
	private Entity[] mapObjects;
	public AnimSprite grassSprite;
	public AnimSprite lvGrassSprite;
	public AnimSprite blueStoneSprite;
	public AnimSprite greenStoneSprite;
	public AnimSprite lilySprite;
	public AnimSprite floatingSprite;
	public AnimSprite rippleSprite;
	public Image gaugeRightImage;
	public Image targetPanImage;
	public Image gaugeFillImage;
	public Image weatherImage;
	public Image frameImage;
	public Image floatImage;
	public Image markerImage;
	public AnimSprite digitSprite;
	public Image breakImage;
	public Image brokenImage;
	public Image loseImage;

	/**
	 * Static, so every GameView shares one loaded copy; loadImages loads each only while it is
	 * null.
	 */
	private static Image bottomBar;
	private static Image boardBg;
	private LevelData resourceData;
	public Hook hook;
	public Fish[] fishes;
	public int loadProgress;
	public boolean loadDone;

	public AnimSprite loadingSprite;
	public int loadTick;
	public int loadFrame;
	/**
	 * drawHud keeps strainTicks within 0..30: it climbs while the line is strained and falls
	 * otherwise.
	 */
	public int strainTicks;
	public int catchTicks;
	public int menuIndex;
	public String[] menuItems;
	/**
	 * Six rain ripples, each with a done flag, an animation frame, a screen position and an offset
	 * from the map scroll recorded when it spawns.
	 */
	public boolean[] rippleDone;
	public int[] rippleFrame;
	/**
	 * Thirty rain streaks: windLines holds each head point, windDx and windDy the streak's extent,
	 * and windSpeed how far the heads move per frame.
	 */
	public int[][] windLines;
	public int[] rippleX;
	public int[] rippleY;
	public int[] rippleOffX;
	public int[] rippleOffY;
	public int[] windDx;
	public int[] windDy;
	public int windSpeed;
	/**
	 * Side result of allSlotsFilled, left holding the outcome for the last group it checked.
	 */
	public boolean groupFilled;

	/**
	 * Sets the layout for the game view only. It leaves midlet and the splash fields untouched, so
	 * the splash path needs the MIDlet constructor.
	 */
	public GameView() {
		offsetY = 0;
		weatherX = 10;
		weatherY = 25;
		gaugeRightX = 220;
		gaugeRightY = 150;
		gaugeFillX = 220;
		gaugeFillY = 102;
		frameX = 177;
		frameY = 255;
		targetX = 15;
		targetY = 255;
		floatX = 185;
		floatY = 263;
		markerX = 180;
		markerY = 10;
		weightX = 195;
		weightY = 30;
		menuTop = 80;
		// Five pause-menu entries, drawn 24 px apart by drawMenu; menuIndex selects among them.
		menuItems = (new String[] {
					"返回游戏", "选择渔具", "进入商店", "游戏设置", "退出游戏"
				});
		rippleDone = new boolean[6];
		rippleFrame = new int[6];
		rippleX = new int[6];
		rippleY = new int[6];
		rippleOffX = new int[6];
		rippleOffY = new int[6];
		windLines = new int[30][2];
		windDx = new int[30];
		windDy = new int[30];
		windSpeed = 14;
	}

   /**
    * Creates six fish that share one LevelData loaded from resourcePath, rolls each fish's kind
    * from GameState.level and spawns it on map, so setupLevel must have run. Any exception is
    * printed and swallowed, which can leave fishes null or only partly filled.
    */
   public final void loadFishes(String resourcePath)
   {
      try
      {
         resourceData = SpriteLoader.load(resourcePath, false, AssetLoader.getInstance());
		 fishes = new Fish[6];
         for(int fishIndex = 0; fishIndex < fishes.length; fishIndex++)
         {
            fishes[fishIndex] = new Fish(resourceData);
            fishes[fishIndex].setKind(Fish.rollKind(GameState.level));
            fishes[fishIndex].spawn(map);
         }

      }
      catch(Exception error)
      {
         error.printStackTrace();
      }
   }

   /**
    * Builds the tile map. The stage index picks the map and tile paths: stages 1 to 5 all use the
    * same pair, and any other index leaves both null. GameState.level picks the variant: 1 for
    * levels 1, 3 and 5, 2 for levels 2 and 4, else 0.
    */
   public final void setupLevel(int stageIndex)
   {
      String levelMapPath = null;
      String tilesImagePath = null;
      switch(stageIndex)
      {
      case 1:
         levelMapPath = "/lan.mlm";
         tilesImagePath = "/yan.png";
         break;

      case 2:
         levelMapPath = "/lan.mlm";
         tilesImagePath = "/yan.png";
         break;

      case 3:
         levelMapPath = "/lan.mlm";
         tilesImagePath = "/yan.png";
         break;

      case 4:
         levelMapPath = "/lan.mlm";
         tilesImagePath = "/yan.png";
         break;

      case 5:
         levelMapPath = "/lan.mlm";
         tilesImagePath = "/yan.png";
         break;
      }
      int mapVariant = 0;
      switch(GameState.level)
      {
      case 1:
         mapVariant = 1;
         break;
      case 2:
         mapVariant = 2;
         break;
      case 3:
         mapVariant = 1;
         break;
      case 4:
         mapVariant = 2;
         break;
      case 5:
         mapVariant = 1;
         break;
      }
      map = new TileMap(levelMapPath);
      map.loadMap(mapVariant);
      map.loadTiles(tilesImagePath);
      map.computeViewSize();
   }

	public static void setCallback(MapAction control) {
		GameState.activeControl = control;
	}

   /**
    * Builds GameState.floatHook from float animation 0, 1 or 2 and places it relative to the map;
    * any other index passes a null path to the loader. With a 480x320 map the float starts at
    * (290, 370), homes to x 240 and stops at y 260, and Hook2's x range is 220..260.
    */
   public final void loadFloatHook(int resourceIndex)
   {
      String floatPath = null;
      switch(resourceIndex)
      {
      case 0:
         floatPath = "/yupiao1.anu";
         break;

      case 1:
         floatPath = "/yupiao2.anu";
         break;

      case 2:
         floatPath = "/yupiao3.anu";
         break;
      }
      try
      {
         resourceData = SpriteLoader.load(floatPath, false, AssetLoader.getInstance());
         GameState.floatHook = new Hook2(resourceData);
         GameState.floatHook.baitType = resourceIndex;
         GameState.floatHook.worldX = (map.getPixelWidth() >> 1) + 50;
         GameState.floatHook.worldY = map.getPixelHeight() + 50;
         GameState.floatHook.homeX = map.getPixelWidth() >> 1;
         GameState.floatHook.limitY = map.getPixelHeight() - 60;
         Hook2.setMinX((map.getPixelWidth() >> 1) - 20);
         Hook2.setMaxX((map.getPixelWidth() >> 1) + 20);
      }
      catch(Exception error)
      {
         error.printStackTrace();
      }
   }

   /**
    * A null check guards every load, so each image is loaded at most once. The weather roll
    * happens only while weatherImage is null. A roll of 3 turns rain on and seeds the wind lines
    * and ripples; the ripples read map offsets, so the map must exist. The same number names the
    * weather image. The float icon follows GameState.hook.baitIndex, but once loaded it stays as
    * it is even if baitIndex later changes.
    */
   public final void loadImages()
   {
      if(bottomBar == null)
         bottomBar = Util.loadImage("/textboxbg.png");
      if(boardBg == null)
         boardBg = Util.loadImage("/shopboard.png");
      if(loadingSprite == null)
         loadingSprite = new AnimSprite("/choose.png", 4, 0, 0);
      if(gaugeRightImage == null)
         gaugeRightImage = Util.loadImage("/lidu_R.png");
      if(targetPanImage == null)
         targetPanImage = Util.loadImage("/target_pan.png");
      if(gaugeFillImage == null)
         gaugeFillImage = Util.loadImage("/lidu_F.png");
      if(digitSprite == null)
         digitSprite = new AnimSprite("/num.png", 11, 0, 0);
      if(markerImage == null)
         markerImage = Util.loadImage("/frame_biao.png");
      if(brokenImage == null)
         brokenImage = Util.loadImage("/browed.png");
      if(loseImage == null)
         loseImage = Util.loadImage("/lose.png");
      if(breakImage == null)
         breakImage = Util.loadImage("/duan.png");
      if(GameState.carpImage == null)
         GameState.carpImage = Util.loadImage("/yu1.png");
      if(GameState.catfishImage == null)
         GameState.catfishImage = Util.loadImage("/yu2.png");
      if(GameState.dragonFishImage == null)
         GameState.dragonFishImage = Util.loadImage("/yu3.png");
      if(weatherImage == null)
      {
         int weather = Util.randomRange(1, 3);
         if(weather == 3)
         {
            GameState.raining = true;
            initWindLines();
            if(rippleSprite == null)
               rippleSprite = new AnimSprite("/shuibo.png", 4, 24, 8);
            initRipples();
         } else
         {
            GameState.raining = false;
         }
         weatherImage = Util.loadImage((new StringBuffer()).append("/tianqi").append(weather).append(".png").toString());
      }
      if(frameImage == null)
         frameImage = Util.loadImage("/kuangjia.png");
      switch(GameState.hook.baitIndex)
      {
      default:
         break;

      case 0:
         if(floatImage == null)
            floatImage = Util.loadImage("/yupiao1_k.png");
         break;

      case 1:
         if(floatImage == null)
            floatImage = Util.loadImage("/yupiao2_k.png");
         break;

      case 2:
         if(floatImage == null)
            floatImage = Util.loadImage("/yupiao3_k.png");
         break;
      }
   }

   /**
    * Heads start within 0..480 by 0..320 under Util.randomRange's bounds. The streak size grows
    * with the index: index 0 gives dx 7 and dy 10, and index 29 gives dx 29 and dy 39.
    */
   private void initWindLines()
   {
      for(int lineIndex = 0; lineIndex < windLines.length; lineIndex++)
      {
         windLines[lineIndex][0] = Util.randomRange(0, 480);
         windLines[lineIndex][1] = Util.randomRange(0, 320);
         windDx[lineIndex] = ((lineIndex + 10) * 3) / 4;
         windDy[lineIndex] = ((lineIndex + 10) * 4) / 4;
      }

   }

   private void centerMapOnHook()
   {
      map.centerOn(hook.offsetX, hook.offsetY);
   }

   /**
    * Takes GameState.hook as this view's hook, puts it at the map's horizontal centre, offsetY
    * below the map's bottom edge, then scrolls the map to it.
    */
   public final void resetHookPosition()
   {
      hook = GameState.hook;
      hook.offsetX = map.getPixelWidth() >> 1;
      hook.offsetY = map.getPixelHeight() + offsetY;
      centerMapOnHook();
   }

   /**
    * Reads /mapdata2.dat for levels 2 and 4 and /mapdata1.dat for every other level. The stream
    * holds a big-endian int count, then for each object a type byte and big-endian int x and y.
    */
   public final void loadMapObjects()
   {
      int mapDataVariant = 1;
      switch(GameState.level)
      {
      case 1:
         mapDataVariant = 1;
         break;
      case 2:
         mapDataVariant = 2;
         break;
      case 3:
         mapDataVariant = 1;
         break;
      case 4:
         mapDataVariant = 2;
         break;
      case 5:
         mapDataVariant = 1;
         break;
      }
      try
      {
         Class sourceClass = (new Object()).getClass();
         String dataPath = (new StringBuffer()).append("/mapdata").append(mapDataVariant).append(".dat").toString();
		 // openResource returns null until the splash has finished. A null stream makes the first
		 // read throw; the catch prints the exception and mapObjects keeps its previous value.
		 InputStream objStream = openResource(sourceClass, dataPath);
         DataInputStream inputData = new DataInputStream(objStream);
         // A count of zero gives an empty array, so drawObjects and linkObjects then do nothing; a
         // negative count throws when the array is created.
         int objectCount = inputData.readInt();
         mapObjects = new Entity[objectCount];
         if(objectCount > 0)
         {
            for(int objectIndex = 0; objectIndex < objectCount; objectIndex++)
            {
               mapObjects[objectIndex] = new Entity();
               mapObjects[objectIndex].setType(inputData.readByte());
               loadSpriteForType(mapObjects[objectIndex].type);
               mapObjects[objectIndex].offsetX = inputData.readInt();
               mapObjects[objectIndex].offsetY = inputData.readInt();
               // Refreshes the map's pixel position before each object converts its map offset to
               // screen coordinates.
               map.updatePixelPos();
               mapObjects[objectIndex].updatePosition(map);
            }

         }
         inputData.close();
      }
      catch(Exception error)
      {
         error.printStackTrace();
      }
   }

   /**
    * Loads the sprite sheet for one object type unless it is already loaded. Types that share a
    * sheet (1, 5, 6; 2, 3; 8, 9) share one field, and drawObject picks their frame. Unknown ids
    * load nothing.
    */
   private void loadSpriteForType(byte typeId)
   {
      switch(typeId)
      {
      case 7:
         if(grassSprite == null)
            grassSprite = new AnimSprite("/yancao.png", 1, 0, 0);
         break;
      case 4:
         if(lilySprite == null)
            lilySprite = new AnimSprite("/heye1.png", 1, 0, 0);
         break;
      case 1:
         if(floatingSprite == null)
            floatingSprite = new AnimSprite("/piaofu.png", 3, 0, 0);
         break;
      case 5:
         if(floatingSprite == null)
            floatingSprite = new AnimSprite("/piaofu.png", 3, 0, 0);
         break;
      case 6:
         if(floatingSprite == null)
            floatingSprite = new AnimSprite("/piaofu.png", 3, 0, 0);
         break;
      case 2:
         if(blueStoneSprite == null)
            blueStoneSprite = new AnimSprite("/lanStone.png", 2, 0, 0);
         break;
      case 3:
         if(blueStoneSprite == null)
            blueStoneSprite = new AnimSprite("/lanStone.png", 2, 0, 0);
         break;
      case 8:
         if(greenStoneSprite == null)
            greenStoneSprite = new AnimSprite("/lvStone.png", 2, 0, 0);
         break;
      case 9:
         if(greenStoneSprite == null)
            greenStoneSprite = new AnimSprite("/lvStone.png", 2, 0, 0);
         break;
      case 10:
         if(lvGrassSprite == null)
            lvGrassSprite = new AnimSprite("/lvcao.png", 1, 0, 0);
         break;
      }
   }

   public void render(Graphics surface)
   {
   }

   /**
    * Draws the caught-fish panel over the map; the bottom bar is anchored at its bottom centre (33
    * is BOTTOM | HCENTER). The fish is recognised by comparing caughtFishImage by reference with
    * the three loaded fish images, so any other image leaves only the map and the bar.
    */
   public final void drawCatch(Graphics g)
   {
      g.setColor(0);
      g.fillRect(0, 0, 240, 320);
      drawMap(g);
      g.drawImage(bottomBar, 120, 320, 33);
      if(GameState.caughtFishImage == GameState.carpImage)
      {
         g.drawImage(GameState.caughtFishImage, 3, 255, 20);
         g.setColor(0xfcf300);
         g.drawString("草鱼", 60, 252, 20);
         g.drawString("当前鱼重量：", 60, 272, 20);
         drawSmallNumber(g, GameState.fishWeight, 60, 295);
         g.drawString("斤", 85, 290, 20);
      }
      if(GameState.caughtFishImage == GameState.catfishImage)
      {
         g.drawImage(GameState.caughtFishImage, 3, 250, 20);
         g.setColor(0xfcf300);
         g.drawString("鲶鱼", 65, 252, 20);
         g.drawString("当前鱼重量：", 65, 272, 20);
         drawSmallNumber(g, GameState.fishWeight, 65, 295);
         g.drawString("斤", 90, 295, 20);
      }
      if(GameState.caughtFishImage == GameState.dragonFishImage)
      {
         g.drawImage(GameState.caughtFishImage, 3, 252, 20);
         g.setColor(0xfcf300);
         g.drawString("金龙鱼", 70, 252, 20);
         g.drawString("当前鱼重量：", 70, 272, 20);
         drawSmallNumber(g, GameState.fishWeight, 70, 295);
         g.drawString("斤", 95, 295, 20);
      }
   }

   /**
    * Draws up to three digits in 7-pixel slots that end at baseX+14, so shorter numbers are
    * right-aligned: 57 puts 5 at baseX+7 and 7 at baseX+14.
    */
   private void drawSmallNumber(Graphics g, int number, int baseX, int baseY)
   {
      if(number >= 100)
      {
         digitSprite.drawFrame(number / 100, g, baseX, baseY, false);
         digitSprite.drawFrame((number % 100) / 10, g, baseX + 7, baseY, false);
         digitSprite.drawFrame(number % 10, g, baseX + 14, baseY, false);
      } else
      if(number >= 10)
      {
         digitSprite.drawFrame(number / 10, g, baseX + 7, baseY, false);
         digitSprite.drawFrame(number % 10, g, baseX + 14, baseY, false);
      } else
      {
         digitSprite.drawFrame(number, g, baseX + 14, baseY, false);
      }
   }

   /**
    * The lose, break and broken screens share this layering and differ only in the icon drawn
    * beside the message box.
    */
   public final void drawLoseScreen(Graphics g)
   {
      g.setColor(0);
      g.fillRect(0, 0, 240, 320);
      drawMap(g);
      drawNpcs(g);
      drawFloat(g);
      drawObjects(g);
      g.drawImage(bottomBar, 120, 320, 33);
      g.drawImage(loseImage, 3, 253, 20);
      g.setColor(0xfcf300);
      GameState.messageBox.draw(g, 55, 255);
   }

   public final void drawBreakScreen(Graphics g)
   {
      g.setColor(0);
      g.fillRect(0, 0, 240, 320);
      drawMap(g);
      drawNpcs(g);
      drawFloat(g);
      drawObjects(g);
      g.drawImage(bottomBar, 120, 320, 33);
      g.drawImage(breakImage, 3, 253, 20);
      g.setColor(0xfcf300);
      GameState.messageBox.draw(g, 55, 255);
   }

   public final void drawBrokenScreen(Graphics g)
   {
      g.setColor(0);
      g.fillRect(0, 0, 240, 320);
      drawMap(g);
      drawNpcs(g);
      drawFloat(g);
      drawObjects(g);
      g.drawImage(bottomBar, 120, 320, 33);
      g.drawImage(brokenImage, 3, 253, 20);
      g.setColor(0xfcf300);
      GameState.messageBox.draw(g, 55, 255);
   }

   /**
    * Draws the pause menu over a full game frame. The board is centred (anchor 3 is HCENTER |
    * VCENTER), each item is drawn TOP | HCENTER at menuTop plus 24 per row, and the highlight sits
    * 3 px above its row: menuIndex 2 gives text at y 128 and the frame at y 125.
    */
   public final void drawMenu(Graphics surface)
   {
      drawGameScene(surface);
      surface.drawImage(boardBg, 120, 160, 3);
      surface.setColor(0xffffff);
      for(int menuItemIndex = 0; menuItemIndex < menuItems.length; menuItemIndex++)
         surface.drawString(menuItems[menuItemIndex], 120, menuTop + menuItemIndex * 24, 17);

      Util.pulseFrame(surface, 81, (menuTop - 3) + menuIndex * 24, 76, 24);
   }

	public final void drawLoading(Graphics surface) {
		surface.setColor(0x0);
		surface.fillRect(0, 0, 240, 320);
		surface.setColor(16777215);
		surface.drawString("游戏加载……", 120, 60, 17);
		// loadTick is compared before it increments, so the frame advances on every fourth call
		// and cycles 0..3. The spinner's x is 60 plus 10 per progress step, capped at 10 steps,
		// giving 60..160.
		if (loadTick++ > 2) {
			loadFrame++;
			loadTick = 0;
		}
		if (loadFrame > 3) {
			loadFrame = 0;
		}
		loadingSprite.drawFrame(loadFrame, surface, 60 + (loadProgress <= 10 ? loadProgress
									: 10) * 10, 100, true);
	}

   /**
    * Paint order sets the layering: map, fish, float, ripples when raining, hook, float again,
    * objects, rain streaks, then the HUD on top.
    */
   public final void drawGameScene(Graphics g)
   {
      drawMap(g);
      drawNpcs(g);
      drawFloat(g);
      if(GameState.raining)
         drawRipples(g);
      drawHook(g);
      drawFloat(g);
      drawObjects(g);
      if(GameState.raining)
         drawWindLines(g);
      drawHud(g);
   }

   /**
    * Each active ripple draws its current frame and advances it on even frameCounter values. After
    * passing frame 3 it resets and is marked done, and it stays hidden until initRipples runs
    * again.
    */
   private void drawRipples(Graphics g)
   {
      for(int rippleIndex = 0; rippleIndex < 6; rippleIndex++)
      {
         if(!rippleDone[rippleIndex])
         {
            rippleSprite.drawFrame(rippleFrame[rippleIndex], g, rippleX[rippleIndex], rippleY[rippleIndex], false);
            if(GameFlags.frameCounter % 2 == 0)
               rippleFrame[rippleIndex]++;
            if(rippleFrame[rippleIndex] > 3)
            {
               rippleFrame[rippleIndex] = 0;
               rippleDone[rippleIndex] = true;
            }
         }
      }

   }

   /**
    * A roll above 5 marks a ripple done. Each active one gets a random screen position, a start
    * frame, and an offset from the current map scroll.
    */
   private void initRipples()
   {
      for(int rippleIndex = 0; rippleIndex < rippleDone.length; rippleIndex++)
      {
         if(Util.randomRange(1, 10) > 5)
            rippleDone[rippleIndex] = true;
         else
            rippleDone[rippleIndex] = false;
         if(!rippleDone[rippleIndex])
         {
            rippleX[rippleIndex] = Util.randomRange(0, 240);
            rippleY[rippleIndex] = Util.randomRange(0, 320);
            rippleOffX[rippleIndex] = -map.offsetX + rippleX[rippleIndex];
            rippleOffY[rippleIndex] = -map.offsetY + rippleY[rippleIndex];
            rippleFrame[rippleIndex] = Util.randomRange(0, 3);
         }
      }

   }

   /**
    * Each streak runs from its head down and to the left by (windDx, windDy). The heads then move
    * windSpeed left and down, wrapping x by 240 and y by 320: x 5 becomes -9 and then 231. Because
    * they move inside the draw call, their speed follows the frame rate.
    */
   public final void drawWindLines(Graphics g)
   {
      g.setColor(0xcdcdcd);
      for(int beginLineIndex = 0; beginLineIndex < windLines.length; beginLineIndex++)
      {
         g.drawLine(windLines[beginLineIndex][0], windLines[beginLineIndex][1], windLines[beginLineIndex][0] - windDx[beginLineIndex], windLines[beginLineIndex][1] + windDy[beginLineIndex]);
         windLines[beginLineIndex][0] -= windSpeed;
         windLines[beginLineIndex][1] += windSpeed;
         if(windLines[beginLineIndex][0] < 0)
            windLines[beginLineIndex][0] += 240;
         if(windLines[beginLineIndex][1] > 320)
            windLines[beginLineIndex][1] -= 320;
      }

   }

   private void drawNpcs(Graphics g)
   {
      for(int i = 0; i < fishes.length; i++)
         if(fishes[i].isOnScreen())
            fishes[i].render(g);

   }

   private void drawHook(Graphics g)
   {
      if(hook.isOnScreen())
         hook.draw(g);
   }

   private static void drawFloat(Graphics g)
   {
      if(GameState.floatHook.state != Hook2.S_FISH)
         GameState.floatHook.paint(g);
      if(GameState.floatHook.state == Hook2.S_FISH)
         GameState.floatHook.paint(g);
   }

   private void drawMap(Graphics g)
   {
      map.render(g);
   }

   /**
    * Draws the fixed HUD pieces, then the energy and power bars. While the line is strained the
    * bars show only when frameCounter % 3 is below 1, so they blink. The fish energy bar needs
    * GameState.fishHooked to be set.
    */
   private void drawHud(Graphics g)
   {
      g.drawImage(gaugeRightImage, gaugeRightX, gaugeRightY, 20);
      if(Hook2.isFishHooked())
         g.drawImage(gaugeFillImage, gaugeFillX, gaugeFillY, 20);
      g.drawImage(frameImage, frameX, frameY, 20);
      g.drawImage(targetPanImage, targetX, targetY, 20);
      g.drawImage(weatherImage, weatherX, weatherY, 20);
      g.drawImage(floatImage, floatX, floatY, 20);
      if(GameState.lineStrained)
      {
         strainTicks++;
         if(strainTicks > 30)
            strainTicks = 30;
         if(GameFlags.frameCounter % 3 < 1)
         {
            if(GameState.fishHooked)
               GameState.hookedFish.renderEnergyBar(g, gaugeFillX + 6, gaugeFillY + 47);
            GameState.floatHook.drawPower(g, gaugeRightX + 6, gaugeRightY + 1);
         }
      } else
      {
         strainTicks--;
         if(strainTicks < 0)
            strainTicks = 0;
         if(GameState.fishHooked)
            GameState.hookedFish.renderEnergyBar(g, gaugeFillX + 6, gaugeFillY + 47);
         GameState.floatHook.drawPower(g, gaugeRightX + 6, gaugeRightY + 1);
      }
      hook.drawLine(g, gaugeRightX + 6, gaugeRightY + 1);
      hook.drawSwingLine(g, targetX + 13, targetY + 25);
      g.drawImage(markerImage, markerX, markerY, 20);
      drawTime(g, markerY);
      drawWeight(g, GameState.catchWeight, weightX, weightY);
   }

   /**
    * Left-aligned: the first digit is always at x and each further digit 7 px to the right, up to
    * five digits; 1234 draws 1, 2, 3, 4 at x, x+7, x+14, x+21.
    */
   private void drawWeight(Graphics g, int weight, int x, int y)
   {
      if(weight >= 10000)
      {
         digitSprite.drawFrame(weight / 10000, g, x, y, false);
         digitSprite.drawFrame((weight % 10000) / 1000, g, x + 7, y, false);
         digitSprite.drawFrame((weight % 1000) / 100, g, x + 14, y, false);
         digitSprite.drawFrame((weight % 100) / 10, g, x + 21, y, false);
         digitSprite.drawFrame(weight % 10, g, x + 28, y, false);
      } else
      if(weight >= 1000)
      {
         digitSprite.drawFrame(weight / 1000, g, x, y, false);
         digitSprite.drawFrame((weight % 1000) / 100, g, x + 7, y, false);
         digitSprite.drawFrame((weight % 100) / 10, g, x + 14, y, false);
         digitSprite.drawFrame(weight % 10, g, x + 21, y, false);
      } else
      if(weight >= 100)
      {
         digitSprite.drawFrame(weight / 100, g, x, y, false);
         digitSprite.drawFrame((weight % 100) / 10, g, x + 7, y, false);
         digitSprite.drawFrame(weight % 10, g, x + 14, y, false);
      } else
      if(weight >= 10)
      {
         digitSprite.drawFrame(weight / 10, g, x, y, false);
         digitSprite.drawFrame(weight % 10, g, x + 7, y, false);
      } else
      {
         digitSprite.drawFrame(weight, g, x, y, false);
      }
   }

   /**
    * Shows GameState.time, a count of seconds, as mm:ss, with sprite frame 10 as the separator;
    * 125 gives 02:05.
    */
   private void drawTime(Graphics g, int y)
   {
      int digit = GameState.time / 60;
      digitSprite.drawFrame(digit / 10, g, 195, y + 4, false);
      digitSprite.drawFrame(digit % 10, g, 202, y + 4, false);
      digitSprite.drawFrame(10, g, 209, y + 4, false);
      digit = GameState.time % 60;
      digitSprite.drawFrame(digit / 10, g, 216, y + 4, false);
      digitSprite.drawFrame(digit % 10, g, 223, y + 4, false);
   }

   /**
    * Draws only the objects on screen, then resets the clip to the full 240x320 screen for
    * whatever is drawn next.
    */
   private void drawObjects(Graphics g)
   {
      for(int objectIndex = 0; objectIndex < mapObjects.length; objectIndex++)
         if(mapObjects[objectIndex].isOnScreen())
            drawObject(g, mapObjects[objectIndex]);

      g.setClip(0, 0, 240, 320);
   }

   /**
    * The frame index picks the variant within a shared sheet, using the same grouping as
    * loadSpriteForType.
    */
   private void drawObject(Graphics g, Entity entity)
   {
      switch(entity.type)
      {
      case 7:
         grassSprite.drawFrame(0, g, entity.screenX, entity.screenY, false);
         break;
      case 4:
         lilySprite.drawFrame(0, g, entity.screenX, entity.screenY, false);
         break;
      case 5:
         floatingSprite.drawFrame(1, g, entity.screenX, entity.screenY, false);
         break;
      case 6:
         floatingSprite.drawFrame(2, g, entity.screenX, entity.screenY, false);
         break;
      case 1:
         floatingSprite.drawFrame(0, g, entity.screenX, entity.screenY, false);
         break;
      case 2:
         blueStoneSprite.drawFrame(0, g, entity.screenX, entity.screenY, false);
         break;
      case 3:
         blueStoneSprite.drawFrame(1, g, entity.screenX, entity.screenY, false);
         break;
      case 8:
         greenStoneSprite.drawFrame(0, g, entity.screenX, entity.screenY, false);
         break;
      case 9:
         greenStoneSprite.drawFrame(1, g, entity.screenX, entity.screenY, false);
         break;
      case 10:
         lvGrassSprite.drawFrame(0, g, entity.screenX, entity.screenY, false);
         break;
      }
   }

   public void update()
   {
   }

   /**
    * Creates the shared message box, which the lose, break and broken screens draw at (55, 255),
    * and loads the message lines from /info.txt.
    */
   public static void loadMessages()
   {
      GameState.messageBox = new TextBox(185, 60, Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
      GameState.messages = Util.loadTextLines("/info.txt");
   }

   /**
    * Advances each fish against the map, the float hook and this view; fishes must be loaded
    * first.
    */
   public final void linkNpcs()
   {
      for(int i = 0; i < fishes.length; i++)
         fishes[i].update(map, GameState.floatHook, this);
   }

   /**
    * Recomputes every object's screen position from the current map scroll, so objects follow the
    * map after it moves.
    */
   public final void linkObjects()
   {
      for(int objectIndex = 0; objectIndex < mapObjects.length; objectIndex++)
         mapObjects[objectIndex].updatePosition(map);
   }

   /**
    * Treats tackleCounts 0..8 as three groups of three. It returns true only when each group holds
    * a positive count and stops at the first empty group: counts {0,0,1, 2,0,0, 0,0,0} fail at the
    * third group.
    */
   public final boolean allSlotsFilled()
   {
      int firstColumnIndex;
      for(firstColumnIndex = 0; firstColumnIndex < 3; firstColumnIndex++)
      {
         if(GameState.hook.tackleCounts[firstColumnIndex] > 0)
         {
            groupFilled = true;
            break;
         }
         groupFilled = false;
      }
      if(!groupFilled)
         return false;
      for(firstColumnIndex = 3; firstColumnIndex < 6; firstColumnIndex++)
      {
         if(GameState.hook.tackleCounts[firstColumnIndex] > 0)
         {
            groupFilled = true;
            break;
         }
         groupFilled = false;
      }
      if(!groupFilled)
         return false;
      for(firstColumnIndex = 6; firstColumnIndex < 9; firstColumnIndex++)
      {
         if(GameState.hook.tackleCounts[firstColumnIndex] > 0)
         {
            groupFilled = true;
            break;
         }
         groupFilled = false;
      }

      return groupFilled;
   }

   /**
    * True only when a rod, a line and a bait are all chosen; -1 means none.
    */
   public static boolean tackleChosen()
   {
      if(GameState.hook.rodIndex == -1)
         return false;
      if(GameState.hook.lineIndex == -1)
         return false;
      return GameState.hook.baitIndex != -1;
   }

   /**
    * RC4 key schedule: the state starts as the identity permutation and is shuffled using the key
    * bytes repeated cyclically. Signed bytes still give the right index because the sum is masked
    * to 0..255, and both stream indices restart at 0.
    */
   private void initRc4(byte[] key)
   {
      for(int i = 0; i < 256; i++)
         rc4State[i] = (byte)i;

      int j = 0;
      for(int i = 0; i < 256; i++)
      {
         j = j + rc4State[i] + key[i % key.length] & 0xff;
         byte swap = rc4State[i];
         rc4State[i] = rc4State[j];
         rc4State[j] = swap;
      }

      rc4I = 0;
      rc4J = 0;
   }

   /**
    * Hands control to the game MIDlet by calling onCreate and then onResume; the cast needs the
    * MIDlet passed to the splash constructor to be that class.
    */
   public void startGame() throws Exception
   {
	   ((GameMIDlet)midlet).onCreate();
	   ((GameMIDlet)midlet).onResume();
   }
   /**
    * Per-frame hook for the splash loop; its body is empty.
    */
   private void tick()
   {
   }
   /**
    * Constructor for the splash screen.
    *
    * @param midlet the MIDlet.
    */
	public GameView(MIDlet midlet) {
		// Sets 64 ms frames over 2048 ms and resets the static elapsed time before initSplash
		// decrypts the data, then shows this canvas full screen.
		frameMillis = 64;
		durationMillis = 2048L;
		elapsedMillis = 0L;
		GameView.midlet = midlet;
		initSplash();
		setFullScreenMode(true);
		Display.getDisplay(GameView.midlet).setCurrent(this);
	}

	/**
    * Shows the splash screen frame by frame while it is visible, then starts the game.
    */
	public void run() {
		long ticks;
		int delta;
		// Show splash screen
		while (elapsedMillis < durationMillis) {
			// A hidden canvas skips the frame without sleeping or advancing elapsedMillis, so the
			// loop spins until the canvas is shown.
			if (! isShown()) {
				continue;
			}
			// Prepare the next frame
			ticks = System.currentTimeMillis();
			tick();
			// Paint the splash screen
			repaint();
			// serviceRepaints waits for paint to finish, so the delta below includes the paint
			// time.
			serviceRepaints();
			// Estimate the time difference
			delta = (int)(System.currentTimeMillis() - ticks);
			// Elapsed time grows by the nominal 64 ms per frame whether or not the frame overran,
			// so the splash lasts 32 shown frames rather than 2048 ms of wall time.
			if (delta >= frameMillis) {
				// Update the elapsed time
				elapsedMillis += frameMillis;
				continue;
			}
			// Sleep till the next frame
			try {
				Thread.sleep(frameMillis - delta);
			} catch (Exception ex) {
			}

			// Update the elapsed time
			elapsedMillis += frameMillis;
		}

		// Raising stageCount to 1 unlocks openResource, currentDisplayable and timeIfStarted
		// before startGame runs, so the game can load resources; exceptions from startGame are
		// ignored.
		incrementStage();
		// Start the application
		try {
			startGame();
		} catch (Exception ex) {}

	}
	/**
    * Start a thread that runs the splash screen.
    */
	public void startThread() {
		new Thread(this).start();
	}

	/**
    * Until the splash has finished, decodes one string table entry per frame, fills the
    * background with black and draws the splash texts and image.
    *
    * @param g the graphics.
    */
	public void paint(Graphics g) {
		// Each paint during the splash decodes the next string table entry, so all 20 entries are
		// decoded after 20 paints, within the 32 splash frames. Once stageCount reaches 1, this
		// canvas paints nothing.
		if(stageCount < 1) {
			if(labelIndex < 20) {
				stringTable[labelIndex] = decodeText(stringTable[labelIndex]);
				labelIndex++;
			}
			int canvasWidth = getWidth();
			int canvasHeight = getHeight();
			// Reference for each position
			int midX = canvasWidth / 2;
			int midY = canvasHeight / 2;
			// Clear the background
			g.setColor(0x0);
			g.fillRect(0, 0, canvasWidth, canvasHeight);
			g.setColor(0xffffff);
			if (splashImage != null) {
				Image image = splashImage;
	
				g.setColor(0x33ff33);
				g.drawString("示例乐园 以游会友", 120, 80, Graphics.HCENTER | Graphics.TOP);
				g.setColor(0x33ff33);
				g.drawString("wap.gameportal.example", 120, 120, Graphics.HCENTER | Graphics.TOP);
				g.drawImage(image, (midX * 2 / -2), (midY * 2 / -2), 3);
			}
		}

	}

	// The guard checks compare a stored value with the hash of a decoded string table entry.
	public static boolean checkGuard9() {
		// Each check returns true when the stored value differs from its entry's hash minus
		// elapsedMillis, so the result depends on the entry having been decoded and on the final
		// elapsed time.
		return guardLong9 != hashString(stringTable[9]) - elapsedMillis;
	}

	public static boolean checkGuard0() {
		return guardInt0 != hashString(stringTable[0]) - elapsedMillis;
	}

	public static boolean checkGuard8() {
		return guardInt8 != hashString(stringTable[8]) - elapsedMillis;
	}

	/**
	 * Verifies and decrypts a resource: the header is followed by RC4 encrypted content
	 * whose last 20 bytes are a SHA-1 digest.
	 */
   private byte[] decryptResource(byte[] key, byte[] data) {
		// Byte 0 must match magicByte. Bytes 1..7 are hashed together with the key to form a
		// 20-byte RC4 key, and bytes 8 onward are decrypted into buffer. A second SHA-1 over the 8
		// header bytes and all but the last 20 decrypted bytes must equal those 20 bytes.
		int length = data.length;
		if(length < 36 || data[0] != magicByte) {
			throw new IllegalArgumentException();
		}
		// sha1Init must come before each hash because sha1Finish releases the block buffers.
		sha1Init();
		sha1Update(data, 1, 7);
		sha1Update(key, 0, key.length);
		initRc4(sha1Digest());
		// The RC4 indices persist in fields, so this must directly follow initRc4 for decryption
		// to start at the beginning of the key stream.
		byte[] buffer = new byte[length - 8];
		rc4Crypt(data, 8, buffer, 0, length - 8);
		sha1Init();
		sha1Update(data, 0, 8);
		sha1Update(buffer, 0, length - 28);
		byte[] digest = sha1Digest();
		int i;
		for(i = 0; i < 20; i++) {
			if(digest[i] != buffer[length - 28 + i])
				throw new IllegalArgumentException();
		}
		// The first two decrypted ints are the plaintext length and a marker that must be -1. The
		// payload is length - 36 bytes: 100 input bytes give a 92-byte buffer, 72 hashed bytes and
		// 64 copied bytes. A declared length shorter than the payload makes the copy throw; a
		// longer one leaves trailing zeros.
		int plainLength = readIntBE(buffer, 0);
		int marker = readIntBE(buffer, 4);
		byte[] plain = new byte[plainLength];
		if(marker == -1) {
			System.arraycopy(buffer, 8, plain, 0, length - 8 - 28);
			return plain;
		}
		else {
			throw new IllegalArgumentException();
		}
	}

	/**
	 * XORs size bytes of data, starting at offset, with the RC4 key stream and writes them into
	 * buffer from index length. The stream resumes at rc4I and rc4J and saves them afterwards, so
	 * split calls give the same result as one long call; encryption and decryption are the same
	 * operation.
	 */
	private void rc4Crypt(byte[] data, int offset, byte[] buffer, int length, int size) {
		int i = rc4I;
		int j = rc4J;
		for(int k = 0; k < size; k++) {
			i = i + 1 & 255;
			j = j + rc4State[i] & 255;
			byte swap = rc4State[i];
			rc4State[i] = rc4State[j];
			rc4State[j] = swap;
			byte keyByte = rc4State[rc4State[i] + rc4State[j] & 255];
			int inputByte = data[offset + k];
			buffer[length + k] = (byte)(inputByte ^ keyByte);
		}

		rc4I = i;
		rc4J = j;

	}

	private void incrementStage() {
		stageCount++;
	}

	/**
	 * Compresses one 64-byte block of data at offset into the five chaining words. Sixteen
	 * big-endian words are expanded to 80 with a one-bit left rotate. Four 20-step rounds then use
	 * the choose, parity, majority and parity functions with their round constants, and the
	 * results are added back.
	 */
	private void sha1Block(byte[] data, int offset) {
		int[] w = wordBuffer;
		int i;
		for(i = 0; i < 16; i++) {
			w[i] = (data[offset] << 24 | (data[offset + 1] & 255) << 16
					| (data[offset + 2] & 255) << 8 | data[offset + 3] & 255);
			offset += 4;
		}
		for(i = 16; i < 80; i++) {
			int mixed = w[i - 3] ^ w[i - 8] ^ w[i - 14] ^ w[i - 16];
			w[i] = mixed << 1 | mixed >>> 31;
		}
		int a = digestA;
		int b = digestB;
		int c = digestC;
		int d = digestD;
		int e = digestE;
		for(i = 0; i < 20; i++) {
			int temp = (a << 5 | a >>> 27) + (b & c | ~b & d) + e + w[i] + 1518500249;
			e = d;
			d = c;
			c = b << 30 | b >>> 2;
			b = a;
			a = temp;
		}

		for(; i < 40; i++) {
			int temp = (a << 5 | a >>> 27) + (b ^ c ^ d) + e + w[i] + 1859775393;
			e = d;
			d = c;
			c = b << 30 | b >>> 2;
			b = a;
			a = temp;
		}
		for(; i < 60; i++) {
			int temp = (a << 5 | a >>> 27) + (b & c | b & d | c & d) + e + w[i]
							- 1894007588;
			e = d;
			d = c;
			c = b << 30 | b >>> 2;
			b = a;
			a = temp;
		}

		for(; i < 80; i++) {
			int temp = (a << 5 | a >>> 27) + (b ^ c ^ d) + e + w[i] - 899497514;
			e = d;
			d = c;
			c = b << 30 | b >>> 2;
			b = a;
			a = temp;
		}

		digestA += a;
		digestB += b;
		digestC += c;
		digestD += d;
		digestE += e;
		byteCount += 512L;
	}



	/**
	 * Writes one int as four big-endian bytes; readIntBE is its inverse and masks each byte so
	 * that sign extension does not spill into the higher bits.
	 */
	private static void writeIntBE(byte[] dst, int offset, int value) {
		dst[offset] = (byte)(value >>> 24);
		dst[offset + 1] = (byte)(value >>> 16);
		dst[offset + 2] = (byte)(value >>> 8);
		dst[offset + 3] = (byte)value;
	}

	private static int readIntBE(byte[] data, int offset) {
		return (data[offset] & 255) << 24 | (data[offset + 1] & 255) << 16
         | (data[offset + 2] & 255) << 8
         | data[offset + 3] & 255;
	}

	/**
	 * totalBytes holds the message length in bits: byteCount plus 8 per buffered byte. A 0x80 byte
	 * follows the data; if more than 56 bytes are then used, the block is zero-filled and
	 * compressed first. So 55 buffered bytes leave room for the 8-byte length in the same block,
	 * while 56 need an extra block. digest receives the five words from index hashSize, and the
	 * buffers are dropped afterwards.
	 */
	private void sha1Finish(byte[] digest, int hashSize) {
		byte[] block = blockBuffer;
		if(block != null) {
			int i = blockFill;
			long totalBytes = byteCount + (i << 3);
			block[i++] = -128;
			if(i > 56) {
				while(i < 64)
					block[i++] = 0;
				sha1Block(block, 0);
				i = 0;
			}
			while(i < 56)
				block[i++] = 0;
			writeIntBE(block, 56, (int)(totalBytes >> 32));
			writeIntBE(block, 60, (int)totalBytes);
			sha1Block(block, 0);
			blockBuffer = null;
			wordBuffer = null;
		}
		writeIntBE(digest, hashSize, digestA);
		writeIntBE(digest, hashSize + 4, digestB);
		writeIntBE(digest, hashSize + 8, digestC);
		writeIntBE(digest, hashSize + 12, digestD);
		writeIntBE(digest, hashSize + 16, digestE);
	}

   /**
    * Loads the standard SHA-1 starting words, clears the counters and allocates fresh block and
    * word buffers; digestE is set twice and ends at its standard value.
    */
   private void sha1Init()
   {
      digestA = 0x67452301;
      digestB = 0xefcdab89;
      digestC = 0x98badcfe;
      digestD = 0x10325476;
      digestE = 0;
      byteCount = 0L;
      blockFill = 0;
      digestE = 0xc3d2e1f0;
      blockBuffer = new byte[64];
      wordBuffer = new int[80];
   }

	/**
	 * Returns a new 20-byte digest; sha1Init must run again before the next hash.
	 */
	private byte[] sha1Digest() {
		byte[] result = new byte[20];
		sha1Finish(result, 0);
		return result;
	}

	/**
	 * Tops up a partly filled block first and compresses it once it is full. Whole 64-byte blocks
	 * are then compressed straight from data, and the remainder, under 64 bytes, is appended to
	 * blockBuffer. If the top-up cannot complete the block, all the input is appended: 10 buffered
	 * plus 20 new bytes leaves 30 buffered.
	 */
	private void sha1Update(byte[] data, int offset, int size) {
		int i;
		if(blockFill > 0) {
			i = 64 - blockFill;
			if(size >= i) {
				System.arraycopy(data, offset,
						blockBuffer, blockFill, i);
				sha1Block(blockBuffer, 0);
				blockFill = 0;
				offset += i;
				size -= i;
			}
		}
		for(; size >= 64; size -= 64) {
			sha1Block(data, offset);
			offset += 64;
		}
		System.arraycopy(data, offset, blockBuffer,
				blockFill, size);
		blockFill += size;
	}

	/**
	 * Folds the string's default-charset bytes, from last to first, into an int that starts at
	 * 147. Each step multiplies by 147 and XORs in the sign-extended byte, so "A" gives 147*147 =
	 * 21609, XOR 65 = 21544. Overflow wraps silently, and a null input throws before the try.
	 */
	private static int hashString(String input) {
		int length;
		int hash = 147;
		byte[] bytes = input.getBytes();
		try {
			length = bytes.length;
			while(length > 0) {
				length--;
				hash = hash * 147 ^ bytes[length];
			}
		} catch (Exception exception) {
			return hash;
		}
		return hash;
	}

	/**
	 * Returns the current time only after the splash has finished, otherwise 0.
	 */
	public static long timeIfStarted() {
        return (stageCount >= 1) ? System.currentTimeMillis() : 0L;
    }

	/**
	 * Opens a resource stream; resources are only available after the splash screen has finished.
	 */
	public static InputStream openResource(Class cls, String path) {
		// With a class given, the path goes unchanged to that class's lookup; without one, a
		// leading slash is added so the String class looks it up from the root.
		if (stageCount >= 1) {
			if (cls != null) {
				return cls.getResourceAsStream(path);
			}
			if (!path.startsWith("/")) {
				path = new StringBuffer().append("/").append(path).toString();
			}
			return "".getClass().getResourceAsStream(path);
		}
		return null;
	}

	/**
	 * Returns the current displayable, or null before the splash screen has finished.
	 *
	 * @returns the current displayable.
	 */
	public static Displayable currentDisplayable() {
		// Relies on the static midlet set by the splash constructor.
		return (Display.getDisplay(midlet).getCurrent() == null) ? null
				: (stageCount < 1 ? null : Display.getDisplay(midlet).getCurrent());
	}

	/**
	 * Decrypts the splash data, fills the string table from its first bytes and creates the
	 * splash image from the rest.
	 */
	private void initSplash() {
		// If loadResourceKey returns null, reading data[off] throws and the catch destroys the
		// MIDlet. The first 80 decrypted bytes become 20 big-endian ints stored as decimal
		// strings; bytes 00 00 01 2C give "300". The remaining bytes must form an image the
		// platform can decode.
		try {
			// Decrypt the splash data
			data = loadResourceKey();
			int off = 0;
			for(int i = 0; i < stringTable.length; i++) {
				stringTable[i] = new StringBuffer().append("").append(
						(data[off] & 255) << 24 | (data[off + 1] & 255) << 16
								| (data[off + 2] & 255) << 8
								| data[off + 3] & 255).toString();

				off += 4;
			}
			// The splash image follows the first 80 bytes
			splashImage = Image.createImage(data, 80, data.length - 80);

			// Release the array of bytes with all data
			data = null;

			if (splashImage == null) {
				midlet.notifyDestroyed();
			}
		} catch (Exception ex) {
			data = null;
			// Quit when the splash data is unusable
			midlet.notifyDestroyed();
		}

	}

	/**
	 * Builds a 16-byte key from two decoded 8-character strings and decrypts the static data with
	 * it. Any failure returns null, including a decoded string that yields fewer than 8 bytes.
	 */
	private byte[] loadResourceKey()
    {
        byte resourceKey[];
        byte keyFragmentA[];
        byte keyFragmentB[];
        try
        {
            resourceKey = new byte[16];
            keyFragmentA = decodeText("fcb2ha@f").getBytes();
            System.arraycopy(keyFragmentA, 0, resourceKey, 0, 8);
            keyFragmentB = decodeText("bd<f3>87").getBytes();
            System.arraycopy(keyFragmentB, 0, resourceKey, 8, 8);
            return decryptResource(resourceKey, data);
        }
        catch(Exception exception)
        {
            return null;
        }
    }

	/**
	 * Replaces each char c at index n with (c - 1) XOR n, the subtraction applying first; for
	 * example '5' at index 2 becomes 52 XOR 2 = 54, which is '6'. The length is unchanged.
	 */
	private String decodeText(String input) {
		int mask = 0;
		char[] processed = new char[input.length()];
		input.getChars(0, input.length(), processed, 0);
		for(int idx = 0; idx < processed.length; idx++) {
			processed[idx] = (char)(processed[idx] - 1 ^ mask++);
		}
		return new String(processed);
	}

	/**
	 * Draws text in white with a black outline.
	 */
	private static final void DrawEffect(Graphics csr, String text, int x, int y)
	{
			// Four black copies, one pixel up, left, right and down, form the outline before the
			// white text is drawn over them.
			csr.setColor((int)0x000000);
			csr.drawString(text, x, y-1, (Graphics.LEFT | Graphics.TOP));
			csr.drawString(text, x-1, y, Graphics.LEFT | Graphics.TOP);
			csr.drawString(text, x+1, y, Graphics.LEFT | Graphics.TOP);
			csr.drawString(text, x, y+1, Graphics.LEFT | Graphics.TOP);
			csr.setColor((int)0xFFFFFF);
			csr.drawString(text, x, y, (Graphics.LEFT | Graphics.TOP));
	}

}
