package unnamed;

import javax.microedition.lcdui.Image;

public final class GameState
{
	public static int stage = 0;

	public static int getStage()
	{
		return stage;
	}

	public static void setStage(int stageId)
	{
		stage = stageId;
	}

	public static boolean caught = true;
	public static MapAction spotLabels;
	public static String[] spotNames = { "溪流竿", "海竿", "碳纤竿", "细线", "尼龙线", "碳线", "红虫", "干虾", "干乌贼" };
	public static int[] lineLengths = { 70, 110, 150 };
	public static int[] spotSpeeds = { 25, 30, 40 };

	public static void resetHook()
	{
		hook = null;
	}

	public static int score = 0;
	public static boolean bonusEnabled;
	public static boolean paused;
	public static Hook2 catchResult;
	public static boolean ended;
	public static Fish menu;
	public static boolean soundOn;
	public static int coins = 0;
	public static int lives = 0;
	public static boolean tutorialShown;
	public static Image background;
	public static Image foreground;
	public static Image overlay;
	public static Image logo;
	public static TextBox scene;
	public static String[] stageNames;
	public static int fishCount;
	public static int maxLives = 2;
	public static int roundSeconds = 12;
	public static int roundLimit = 30;
	public static int bestScore;
	public static Hook hook;
	public static int level = 1;
	public static int mode;
	public static int selectedRole = 0;
	public static boolean musicOn;
	public static MusicPlayer music;

	public static void resetAll()
	{
		stage = 0;
		caught = true;
		spotLabels = null;
		score = 0;
		bonusEnabled = false;
		paused = false;
		catchResult = null;
		ended = false;
		menu = null;
		coins = 0;
		lives = 0;
		tutorialShown = false;
		background = null;
		foreground = null;
		overlay = null;
		logo = null;
		scene = null;
		stageNames = null;
		fishCount = 0;
		hook = null;
		level = 1;
		mode = 0;
		selectedRole = 0;
		musicOn = false;
	}
}
