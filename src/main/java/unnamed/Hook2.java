/*
 * Drives a fishing hook through a tile map's world coordinates as a three-state machine. In
 * S_FISH, apply runs updateLaunch, where the hook rises and drifts for flightTime ticks. In S_SINK
 * it runs updateFishing, where held keys charge pullPower and reel the hook down. In S_LIFT it
 * runs updateLift, where the hook heads back to homeX and down to limitY. The move helpers shift
 * worldX/worldY and scroll the map only once the hook has crossed the screen centre, while hook
 * and fish state is shared through GameState and each ending goes to the screen GameState.mode
 * selects.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Hook2 extends MapAction implements Cursor {
	// 状态定义
	public static final int S_SINK = 0; // 钩子投入水中
	public static final int S_FISH = 1; // 甩钩自动钓
	public static final int S_LIFT = 2; // 收钩准备拉出
	// 初始化
	public int screenX = 120;
	public int screenY = 320;
	public int worldX;// 世界坐标
	public int worldY;
	public int baitType;
	public Sprite animator;
	public boolean pulling;
	/**
	 * Launch ticks left: updateLaunch post-decrements it and switches once the old value is below
	 * zero, so 20 gives 22 launch ticks. Entering S_SINK refills it to 20.
	 */
	public int flightTime = 20;
	private static int centerX = 120;
	private static int centerY = 160;
	/**
	 * Pull strength, raised by 5 per charging tick and drained by 5 per idle tick, floored at 0;
	 * without a fish it caps at 20.
	 */
	public int pullPower;
	public static int minX;
	public static int maxX;
	public int speedX = 15;
	public int speedY = 30;
	public int homeX;
	public int limitY;
	public int state;
	/**
	 * Ticks with a fish hooked and no pull power; above 150 the bait is lost, otherwise it drains
	 * by 5 per tick.
	 */
	private int idleCounter;

	public Hook2(LevelData _myData) {
		animator = new EntityProxy(_myData, this);
		setState(S_FISH);// 默认钩子在可以抛出状态
	}

	private void setState(int _newState) {
		switch (_newState) {
		case S_SINK: {
			speedX = 2;
			speedY = 2;
			flightTime = 20;
			animator.setSequence(0);
			animator.loopFrame = 0;
			break;
		}
		case S_FISH: {
			animator.setSequence(1);
			animator.loopFrame = 0;
			break;
		}
		case S_LIFT: {
			aimAtTarget();
			animator.setSequence(0);
			animator.loopFrame = 0;
			break;
		}
		}
		state = _newState;
	}

	/**
	 * Splits a speed of 40 between the axes in proportion to the gap to GameState.hook's offset: a
	 * gap of 30 by 40 has distance 50, giving speedX 24 and speedY 32. Signs are dropped because
	 * the movers pick the direction.
	 */
	private void aimAtTarget() {
		Object _leftKey = null;
		if (GameView.checkGuard0())
			return;
		int _deltaX = GameState.hook.offsetX - worldX;
		int _deltaY = GameState.hook.offsetY - worldY;
		int _distance = Util.isqrt(_deltaX * _deltaX + _deltaY * _deltaY);
		speedX = (_deltaX > 0 ? _deltaX : -_deltaX) * 40 / _distance;
		speedY = (_deltaY > 0 ? _deltaY : -_deltaY) * 40 / _distance;
	}

	public final void apply(TileMap _map, GameView _player) {
		switch (state) {
		case S_SINK: {
			updateFishing(_map);
			break;
		}
		case S_FISH: {
			updateLaunch(_map);
			break;
		}
		case S_LIFT: {
			updateLift(_map);
			break;
		}
		}
	}

	/**
	 * Moves worldX toward homeX by speedX and snaps onto it on overshoot (worldX 100, homeX 90,
	 * speedX 24: 76 becomes 90), reeling down each tick until onHookBottom sees limitY.
	 */
	private void updateLift(TileMap _map) {
		if (worldX > homeX) {
			reelIn(_map);
			moveLeft(_map);
			if (worldX <= homeX)
				worldX = homeX;
			onHookBottom(_map);
			return;
		}
		if (worldX < homeX) {
			reelIn(_map);
			moveRight(_map);
			if (worldX >= homeX)
				worldX = homeX;
			onHookBottom(_map);
			return;
		}
		reelIn(_map);
		onHookBottom(_map);
	}

	/**
	 * Acts only once worldY reaches limitY. Without a fish the hook goes back to launch; with one,
	 * the mode's showCatch reads GameState.hookedFish before resetHook clears it, so that order
	 * must stay.
	 */
	private void onHookBottom(TileMap _map) {
		if (worldY >= limitY) {
			Util.clearKeys();
			pullPower = 0;
			// 还原线的移动
			if (!GameState.fishHooked) {
				GameState.hookedFish = null;
				GameState.lineStrained = false;
				_map.reset();
				_map.centerOn(GameState.hook.offsetX, GameState.hook.offsetY);
				GameState.hook.setState(2);
				GameView.setCallback(GameState.hook);
				setState(S_FISH);
				worldX = (_map.getPixelWidth() >> 1) + 50;
				worldY = _map.getPixelHeight() + 50;
			}

			if (GameState.fishHooked) {
				switch (GameState.mode) {
				case 0: {
					MenuScreen.setState((byte) 3);
					MenuScreen.showCatch();
					break;
				}
				case 1: {
					GameScreen.setState((byte) 3);
					GameScreen.showCatch();
					break;
				}
				case 2: {
					LevelScreen.setState((byte) 3);
					LevelScreen.showCatch();
					break;
				}
				}
				resetHook(_map);
			}

		}
	}

	/**
	 * Outside minX..maxX, any of left, right or fire charges power and, once pulling, brings the
	 * hook back toward the range. Inside it, left and right move and clamp at the bound, and fire
	 * only reels. With no key held, power drains.
	 */
	private void updateFishing(TileMap _map) {

		if (worldX < minX) {
			if (!Util.isAnyHeld(Key.right) && !Util.isAnyHeld(Key.left) && !Util.isAnyHeld(Key.fire)) {
				if (GameState.fishHooked) {
					updateStrain();
				}
				pullPower -= 5;
				if (pullPower <= 0)
					pullPower = 0;
				pulling = false;
			} else {
				chargePower();
				if (pulling) {
					reelIn(_map);
					moveRight(_map);
				}
			}
		} else if (worldX > maxX) {
			if (!Util.isAnyHeld(Key.right) && !Util.isAnyHeld(Key.left) && !Util.isAnyHeld(Key.fire)) {
				if (GameState.fishHooked) {
					updateStrain();
				}
				pullPower -= 5;
				if (pullPower <= 0)
					pullPower = 0;
				pulling = false;
			} else {
				chargePower();
				if (pulling) {
					reelIn(_map);
					moveLeft(_map);
				}
			}
		} else {
			if (Util.isAnyHeld(Key.left)) {
				// 按住左键
				chargePower();
				if (pulling) {
					reelIn(_map);
					moveLeft(_map);
				}
				if (worldX <= minX)
					worldX = minX;
			} else if (Util.isAnyHeld(Key.right)) {
				// 按住右键
				chargePower();
				if (pulling) {
					reelIn(_map);
					moveRight(_map);
				}
				if (worldX >= maxX)
					worldX = maxX;
			} else if (Util.isAnyHeld(Key.fire)) {
				chargePower();
				if (pulling) {
					reelIn(_map);
				}
			} else {
				if (GameState.fishHooked) {
					updateStrain();
				}
				pullPower -= 5;
				if (pullPower <= 0)
					pullPower = 0;
				pulling = false;
			}
		}
		// 按键8收钩
		if (Util.consumePressed(8)) {
			// With a fish on, key 8 counts as giving up: the hook resets and the mode rolls a
			// loss; without a fish it just lifts.
			if (GameState.fishHooked) {
				resetHook(_map);
				switch (GameState.mode) {
				case 0: {
					MenuScreen.rollOutcome();
					break;
				}
				case 1: {
					GameScreen.rollOutcome();
					break;
				}
				case 2: {
					LevelScreen.rollOutcome();
					break;
				}
				}
			} else {
				setState(S_LIFT);
			}
			Util.clearKeys();
		}
		updateIdle(_map);
		// 到底边框
		if (worldY == limitY) {
			Util.clearKeys();
			setState(S_LIFT);
		}
	}

	private void updateIdle(TileMap _map) {
		if (pullPower <= 0 && GameState.fishHooked) {
			idleCounter++;
			// 长时间未蓄力则重置
			if (idleCounter > 150) {
				idleCounter = 0;
				resetHook(_map);
				switch (GameState.mode) {
				case 0: {
					MenuScreen.loseBait();
					return;
				}
				case 1: {
					GameScreen.loseBait();
					return;
				}
				case 2: {
					LevelScreen.loseBait();
					break;
				}
				}
				return;
			}
		} else {
			idleCounter -= 5;
			if (idleCounter <= 0)
				idleCounter = 0;
		}
	}

	/**
	 * Respawns any hooked fish on the map, clears the hook state, recentres the map and restarts
	 * launch at (map width / 2 + 50, map height + 50): a 480-pixel map gives worldX 290.
	 */
	public final void resetHook(TileMap _map) {
		if (GameState.hookedFish != null)
			GameState.hookedFish.respawn(_map);
		GameState.hookedFish = null;
		GameState.lineStrained = false;
		_map.reset();
		_map.centerOn(GameState.hook.offsetX, GameState.hook.offsetY);
		GameState.hook.setState(2);
		GameView.setCallback(GameState.hook);
		setState(S_FISH);
		worldX = (_map.getPixelWidth() >> 1) + 50;
		worldY = _map.getPixelHeight() + 50;
	}

	/**
	 * With a fish, power grows by 5 until it beats the fish's energy by more than 20, then pulling
	 * starts (energy 40, power 60: it becomes 65, then pulls on the next call); this relies on
	 * hookedFish being set while fishHooked is true. Without a fish, power goes 5, 10, 15, 20 and
	 * pulls on the fourth call.
	 */
	private void chargePower() {
		if (GameState.fishHooked) {
			if (pullPower >= 100) {
				pullPower = 100;
			}
			if (pullPower - GameState.hookedFish.energy > 20) {
				pulling = true;
			} else {
				pullPower += 5;
			}
			updateStrain();
		} else {
			pullPower += 5;
			if (pullPower >= 20) {
				pullPower = 20;
				pulling = true;
			}
		}
	}

	/**
	 * The line is strained when power plus fish energy reaches the equipped rod plus line
	 * strength: strengths 50 and 30 are reached by power 45 and energy 35.
	 */
	private void updateStrain() {
		if ((pullPower + GameState.hookedFish.energy) >= (GameState.rodStrengths[GameState.hook.rodIndex] + GameState.lineStrengths[GameState.hook.lineIndex])) {
			GameState.lineStrained = true;
		} else {
			GameState.lineStrained = false;
		}
	}

	/**
	 * worldY always advances by speedY, capped at limitY; the map also scrolls down only when it
	 * is not at its bottom edge and the hook is at or below centerY.
	 */
	private void reelIn(TileMap _map) {
		Object _unused = null;
		if (GameView.checkGuard0())
			return;
		if (!_map.atBottomEdge()) {
			if (canMoveDown()) {
				_map.scrollDown(speedY);
				shiftDown(speedY);
			} else {
				shiftDown(speedY);
			}
		} else {
			shiftDown(speedY);
		}
	}

	private boolean canMoveDown() {
		if (screenY >= centerY) {
			return true;
		}
		return false;
	}

	private void shiftDown(int _dy) {
		worldY += _dy;
		if (worldY >= limitY) {
			worldY = limitY;
		}
	}

	// 钩子在屏幕中线右侧时地图才跟随右移
	private boolean canMoveRight() {
		Object _unused = null;
		if (GameView.checkGuard9())
			return false;
		if (screenX >= centerX) {
			return true;
		}
		return false;
	}

	private boolean canMoveUp() {
		if (screenY <= centerY) {
			return true;
		}
		return false;
	}

	private boolean canMoveLeft() {
		if (screenX <= centerX) {
			return true;
		}
		return false;
	}

	private void shiftUp(int _dy) {
		worldY -= _dy;
		if (worldY < 30) {
			worldY = 30;
		}
	}

	private void shiftRight(int _dx, TileMap _map) {
		worldX += _dx;
		if (worldX >= _map.getPixelWidth()) {
			worldX = _map.getPixelWidth();
		}
	}

	private void shiftLeft(int _dx) {
		worldX -= _dx;
		if (worldX <= 0) {
			worldX = 0;
		}
	}

	/**
	 * Each tick moves the hook up by speedY and drifts it by the sign of GameState.hook.swing;
	 * keys 10 and 12 nudge it 5 pixels. At tutorial step 9, the end of the flight opens the
	 * tutorial dialog.
	 */
	private void updateLaunch(TileMap _map) {
		if ((flightTime--) < 0) {
			if (GameState.tutorialMode && GameState.tutorialStep == 9) {
				GameState.tutorialTalking = true;
				MenuScreen.setState((byte) 2);
				GameState.setTutorialStep(GameState.getTutorialStep() + 1);
			}
			setState(S_SINK);
			GameState.hook.setState(1);
			Util.clearKeys();
		}
		moveUp(_map);
		if (GameState.hook.swing > 0) {
			moveRight(_map);
		}
		if (GameState.hook.swing < 0) {
			moveLeft(_map);
		}
		if (Util.consumePressed(10)) {
			steerLeft(_map);
		}
		if (Util.consumePressed(12)) {
			steerRight(_map);
		}
	}

	private void steerRight(TileMap _map) {
		if (!_map.atRightEdge()) {
			if (canMoveRight()) {
				_map.scrollRight(5);
				shiftRight(5, _map);
			} else {
				shiftRight(5, _map);
			}
		} else {
			shiftRight(5, _map);
		}
	}

	private void steerLeft(TileMap _map) {
		if (!_map.atLeftEdge()) {
			if (canMoveLeft()) {
				_map.scrollLeft(5);
				shiftLeft(5);
			} else {
				shiftLeft(5);
			}
		} else {
			shiftLeft(5);
		}
	}

	/**
	 * As in reelIn, the map follows only when it is not at that edge and the hook is past the
	 * centre on that side.
	 */
	public final void moveRight(TileMap _map) {
		if (!_map.atRightEdge()) {
			if (canMoveRight()) {
				_map.scrollRight(speedX);
				shiftRight(speedX, _map);
			} else {
				shiftRight(speedX, _map);
			}
		} else {
			shiftRight(speedX, _map);
		}
	}

	public final void moveLeft(TileMap _map) {
		if (!_map.atLeftEdge()) {
			if (canMoveLeft()) {
				_map.scrollLeft(speedX);
				shiftLeft(speedX);
			} else {
				shiftLeft(speedX);
			}
		} else {
			shiftLeft(speedX);
		}
	}

	public final void moveUp(TileMap _map) {
		if (!_map.atTopEdge()) {
			if (canMoveUp()) {
				_map.scrollUp(speedY);
				shiftUp(speedY);
			} else {
				shiftUp(speedY);
			}
		} else {
			shiftUp(speedY);
		}
	}

	public final void place(TileMap _map) {
		screenX = _map.offsetX + worldX;
		screenY = _map.offsetY + worldY;
		animator.nextFrame();
	}

	public final void paint(Graphics _g) {
		animator.drawAll(_g);
	}

	public final int getX() {
		return screenX;
	}

	public final int getY() {
		return screenY;
	}

	public final byte getFlipMode() {
		return 0;
	}

	public static void setMinX(int _minX) {
		minX = _minX;
	}

	public static void setMaxX(int _maxX) {
		maxX = _maxX;
	}

	public static boolean isFishHooked() {
		return GameState.fishHooked;
	}

	public static void setFishHooked(boolean _hooked) {
		GameState.fishHooked = _hooked;
	}

	/**
	 * Bar height scales power 0..100 to 0..28 pixels; power 50 gives 14.
	 */
	public final void drawPower(Graphics _g, int _x, int _y) {
		Object _nullCheck = null;
		if (GameView.checkGuard0())
			return;
		int _h = (((pullPower * 28) / 100));
		_g.setColor(16711680);
		_g.fillRect(_x, _y, 4, _h);

	}

}
