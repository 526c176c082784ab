/*
 * Holds the fishing game's session state as static fields shared by screens and entities: the
 * tutorial step, money, level, the current hook and the caught-fish images. resetAll returns most
 * of them to their start values.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class GameState
{
	public static int tutorialStep = 0;

	public static int getTutorialStep()
	{
		return tutorialStep;
	}

	public static void setTutorialStep(int step)
	{
		tutorialStep = step;
	}

	public static boolean tutorialTalking = true;
	public static MapAction activeControl;
	/**
	 * Nine names in order: three rods, three lines and three baits. rodStrengths and lineStrengths
	 * hold one value per rod and one per line.
	 */
	public static String[] tackleNames = { "溪流竿", "海竿", "碳纤竿", "细线", "尼龙线", "碳线", "红虫", "干虾", "干乌贼" };
	public static int[] rodStrengths = { 70, 110, 150 };
	public static int[] lineStrengths = { 25, 30, 40 };

	/**
	 * Clears only the hook, so RoleSelect builds a new one on its next confirm.
	 */
	public static void resetHook()
	{
		hook = null;
	}

	public static int money = 0;
	public static boolean tutorialMode;
	public static boolean fishHooked;
	public static Hook2 floatHook;
	public static boolean levelStarted;
	public static Fish hookedFish;
	public static boolean playing;
	public static int time = 0;
	public static int catchWeight = 0;
	public static boolean lineStrained;
	public static Image caughtFishImage;
	public static Image carpImage;
	public static Image catfishImage;
	public static Image dragonFishImage;
	public static TextBox messageBox;
	public static String[] messages;
	public static int selectedRole;
	public static int carpPrice = 2;
	public static int catfishPrice = 12;
	public static int dragonFishPrice = 30;
	public static int fishWeight;
	public static Hook hook;
	public static int level = 1;
	public static int mode;
	public static int tutorialLine = 0;
	public static boolean raining;
	public static MusicPlayer music;

	/**
	 * Leaves playing, fishWeight, music, the prices and the strength tables untouched.
	 */
	public static void resetAll()
	{
		tutorialStep = 0;
		tutorialTalking = true;
		activeControl = null;
		money = 0;
		tutorialMode = false;
		fishHooked = false;
		floatHook = null;
		levelStarted = false;
		hookedFish = null;
		time = 0;
		catchWeight = 0;
		lineStrained = false;
		caughtFishImage = null;
		carpImage = null;
		catfishImage = null;
		dragonFishImage = null;
		messageBox = null;
		messages = null;
		selectedRole = 0;
		hook = null;
		level = 1;
		mode = 0;
		tutorialLine = 0;
		raining = false;
	}
}
