/*
 * Simulates one fish: it wanders in eight directions, steers toward a sinking hook inside its
 * sense range, may bite on contact with odds set by its kind and the bait, then fights the line by
 * tiring and resting. setKind must run before update, because it sets speeds, sense range, weight
 * and the first state. Each update turns the world offset into a screen position, which collision,
 * render and isOnScreen rely on. State ids are a local state 0 to 11 plus kind times 12, so each
 * kind has its own twelve sequences. Hook status is shared through static GameState and Hook2
 * fields.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

//鱼的游动与咬钩逻辑
public final class Fish
        implements Cursor {

    /**
     * Animated sprite whose sequence always matches state; its markers are the fish's collision
     * rectangles.
     */
    public Sprite sprite;
    /**
     * Screen position, recomputed each update as the tile map offset plus the world offset.
     */
    public int screenX;
    public int screenY;
    /**
     * World position in map pixels; the move methods clamp it to the map, with the bottom limit 50
     * pixels above the map's bottom edge.
     */
    public int offsetX;
    public int offsetY;
    /**
     * Per-axis step used by the straight directions; speed is the step used on both axes by the
     * diagonal ones.
     */
    public int maxSpeed;
    public int speed;
    public int senseRange;
    public int weight;
    public int energy;//持久力
    /**
     * Combined id, local state plus kind times 12; 0 to 7 are wander directions, 8 is hooked and
     * tiring, 9 to 11 are resting while pulling the float hook.
     */
    private int state;
    public int kind;

    // 标志位，记录是否已经碰撞
    public boolean collided;

    /**
     * kind stays 0 and no sequence is chosen until setKind is called.
     */
    public Fish(LevelData levelData) {
        this.sprite = new EntityProxy(levelData, this);
    }

    private void setState(int id) {
        // Subtracting kind times 12 gives the local state; every case in 0 to 11 starts sequence
        // id from its first loop frame, and any other value leaves the sprite untouched.
        switch ((byte) (id - kind * 12)) {
            case 0:
                this.sprite.setSequence(id);
                this.sprite.loopFrame = 0;
                break;
            case 1:
                this.sprite.setSequence(id);
                this.sprite.loopFrame = 0;
                break;
            case 2:
                this.sprite.setSequence(id);
                this.sprite.loopFrame = 0;
                break;
            case 3:
                this.sprite.setSequence(id);
                this.sprite.loopFrame = 0;
                break;
            case 4:
                this.sprite.setSequence(id);
                this.sprite.loopFrame = 0;
                break;
            case 5:
                this.sprite.setSequence(id);
                this.sprite.loopFrame = 0;
                break;
            case 6:
                this.sprite.setSequence(id);
                this.sprite.loopFrame = 0;
                break;
            case 7:
                this.sprite.setSequence(id);
                this.sprite.loopFrame = 0;
                break;
            case 8:
                this.sprite.setSequence(id);
                this.sprite.loopFrame = 0;
                break;
            case 9:
                this.sprite.setSequence(id);
                this.sprite.loopFrame = 0;
                break;
            case 10:
                this.sprite.setSequence(id);
                this.sprite.loopFrame = 0;
                break;
            case 11:
                this.sprite.setSequence(id);
                this.sprite.loopFrame = 0;
                break;
        }
        // The id is stored even when it fell outside 0 to 11, so update then falls to its default
        // and the fish stops moving.
        this.state = id;
    }

    public final void update(TileMap tileMap, Hook2 hook, GameView gv) {
        // Done before the state switch so collision checks in behave see this frame's position.
        this.screenX = tileMap.offsetX + this.offsetX;
        this.screenY = tileMap.offsetY + this.offsetY;
        this.sprite.nextFrame();
        switch ((byte) (this.state - this.kind * 12)) {
            // Local states 0 to 7 go clockwise from up: even ones move maxSpeed along one axis,
            // odd ones are diagonals moving speed along both axes.
            case 0:
                moveUp(this.maxSpeed);
                behave(hook, tileMap);
                break;
            case 1:
                moveUp(this.speed);
                moveRight(this.speed, tileMap);
                behave(hook, tileMap);
                break;
            case 2:
                moveRight(this.maxSpeed, tileMap);
                behave(hook, tileMap);
                break;
            case 3:
                moveRight(this.speed, tileMap);
                moveDown(this.speed, tileMap);
                behave(hook, tileMap);
                break;
            case 4:
                moveDown(this.maxSpeed, tileMap);
                behave(hook, tileMap);
                break;
            case 5:
                moveLeft(this.speed);
                moveDown(this.speed, tileMap);
                behave(hook, tileMap);
                break;
            case 6:
                moveLeft(this.maxSpeed);
                behave(hook, tileMap);
                break;
            case 7:
                moveLeft(this.speed);
                moveUp(this.speed);
                behave(hook, tileMap);
                break;
            // Hooked: the fish sticks to the hook, loses energy each frame, and may switch to a
            // resting pull on frames where the counter mod 20 is 16 to 19.
            case 8:
                followTarget(hook);
                if (GameFlags.frameCounter % 20 > 15) {
                    pickAction();
                }
                tire();
                break;
            // Resting states 9, 10 and 11 regain energy and drag the float hook up, left or right
            // while the player's pull power is below the fish's energy.
            case 9:
                if (GameFlags.frameCounter % 20 > 15) {
                    pickAction();
                }
                rest();
                if (GameState.floatHook.pullPower < energy) {
                    GameState.floatHook.moveUp(tileMap);
                }
                followTarget(hook);
                break;
            case 10:
                if (GameFlags.frameCounter % 20 > 15) {
                    pickAction();
                }
                rest();
                if (GameState.floatHook.pullPower < energy) {
                    GameState.floatHook.moveLeft(tileMap);
                }
                followTarget(hook);
                break;
            case 11:
                if (GameFlags.frameCounter % 20 > 15) {
                    pickAction();
                }
                rest();
                if (GameState.floatHook.pullPower < energy) {
                    GameState.floatHook.moveRight(tileMap);
                }
                followTarget(hook);
                break;
            default:
                break;
        }
    }

    /**
     * Drains 2 energy per frame, floored at 0; the guard can skip the drain.
     */
    private void tire() {
        if (GameView.checkGuard0()) return;

        energy -= 2;
        if (energy < 0) {
            energy = 0;
        }
    }

    /**
     * Regains 2 energy per frame, capped at 100, 70 and 50 for kinds 0, 1 and 2; any other kind
     * has no cap.
     */
    private void rest() {
        energy += 2;
        switch (kind) {
            case 0:
                if (energy >= 100) {
                    energy = 100;
                }
                break;
            case 1:
                if (energy >= 70) {
                    energy = 70;
                }
                break;
            case 2:
                if (energy >= 50) {
                    energy = 50;
                }
                break;
        }
        // Only on frames where the counter mod 10 is 8 or 9, and only when the roll is above 80,
        // does the fish go back to hooked state 8 and start tiring again.
        if (GameFlags.frameCounter % 10 > 7 && Util.randomRange(0, 100) > 80) {
            setState(8 + (this.kind * 12));
        }
    }

    /**
     * Keeps the fish on the hook: x matches the hook, y sits the height of the hook's first marker
     * rectangle above the hook.
     */
    private void followTarget(Hook2 hook) {
        // 让跟随目标是 魚鉤 的第一个碰撞矩形
        int[] rect = hook.animator.getMarkerPosition(0);
        this.offsetX = hook.worldX;

        this.offsetY = hook.worldY - rect[3];
    }

    /**
     * Rolls whether a hooked fish starts resting. For kind 0 a roll of 91 or more gives state 9,
     * 81 to 90 state 10, 71 to 80 state 11; kinds 1 and 2 use the narrower bands above 95, 91 to
     * 95 and 86 to 90. Lower rolls keep the current state.
     */
    private void pickAction() {
        switch (kind) {
            case 0: {
                int temp = Util.randomRange(0, 100);
                if (temp > 90) {
                    setState(9 + (this.kind * 12));
                } else if (temp > 80) {
                    setState(10 + (this.kind * 12));
                } else if (temp > 70) {
                    setState(11 + (this.kind * 12));
                }
                break;
            }
            case 1: {
                int temp = Util.randomRange(0, 100);
                if (temp > 95) {
                    setState(9 + (this.kind * 12));
                } else if (temp > 90) {
                    setState(10 + (this.kind * 12));
                } else if (temp > 85) {
                    setState(11 + (this.kind * 12));
                }
                break;
            }
            case 2: {
                int temp = Util.randomRange(0, 100);
                if (temp > 95) {
                    setState(9 + (this.kind * 12));
                } else if (temp > 90) {
                    setState(10 + (this.kind * 12));
                } else if (temp > 85) {
                    setState(11 + (this.kind * 12));
                }
                break;
            }
        }
    }

    /**
     * Per-frame decisions for a wandering fish: a random direction change, or a chase and bite
     * attempt when the hook is sinking and nothing is hooked yet.
     */
    private void behave(Hook2 hook, TileMap tileMap) {
        if (GameView.checkGuard0()) return;

        int temp = Util.randomRange(0, 100);
        // Rolls 40 to 47 pick direction temp minus 40, so a roll of 43 sets local state 3, right
        // and down; the method then returns and skips the hook logic for this frame.
        if (temp < 48 && temp >= 40) {
            switch (temp) {
                case 40:
                    setState(0 + (this.kind * 12));
                    return;
                case 41:
                    setState(1 + (this.kind * 12));
                    return;
                case 42:
                    setState(2 + (this.kind * 12));
                    return;
                case 43:
                    setState(3 + (this.kind * 12));
                    return;
                case 44:
                    setState(4 + (this.kind * 12));
                    return;
                case 45:
                    setState(5 + (this.kind * 12));
                    return;
                case 46:
                    setState(6 + (this.kind * 12));
                    return;
                case 47:
                    setState(7 + (this.kind * 12));
                    return;
            }

            return;
        }
        if (!Hook2.isFishHooked() && hook.state == Hook2.S_SINK) {
            // Euclidean distance by integer square root; for example dx 30 and dy 40 give 50,
            // which is outside kind 0's range of 50 because the test is strict.
            int distance = Util.isqrt(((hook.worldX - this.offsetX) * (hook.worldX - this.offsetX)) + ((hook.worldY - this.offsetY) * (hook.worldY - this.offsetY)));
            // Inside the range the fish steps toward the hook on each axis separately, so it moves
            // diagonally until one coordinate matches.
            if (distance < this.senseRange) {
                if (hook.worldY > this.offsetY) {
                    moveDown(this.speed, tileMap);
                } else if (hook.worldY < this.offsetY) {
                    moveUp(this.speed);
                }
                if (hook.worldX > this.offsetX) {
                    moveRight(this.speed, tileMap);
                } else if (hook.worldX < this.offsetX) {
                    moveLeft(this.speed);
                }
            }
            // Contact is tested even when the hook is outside sense range, so a passing hook can
            // still be bitten.
            if (checkCollision(hook) && !Hook2.isFishHooked()) {
                rollCatch(hook);
                if (GameState.fishHooked) {
                    if (GameState.tutorialMode) {
                        // During the tutorial, a bite at step 11 opens the tutorial dialog and
                        // advances to the next step.
                        if (GameState.tutorialStep == 11) {
                            GameState.tutorialTalking = true;
                            MenuScreen.setState((byte) 2);
                            GameState.setTutorialStep(GameState.getTutorialStep() + 1);
                        }
                    }
                    // Enters hooked state 8 and records this fish as the one on the line.
                    setState(8 + (this.kind * 12));
                    GameState.hookedFish = this;
                }
            }
        }

    }

    /**
     * Bite odds in percent by kind and bait 0, 1, 2: kind 0 gets 25, 15, 35; kind 1 gets 10, 35,
     * 5; kind 2 gets 50, 5, 2. A kind or bait outside these leaves the hook unset.
     */
    private void rollCatch(Hook2 hook) {
        switch (kind) {
            case 0:
                switch (hook.baitType) {
                    case 0:
                        if (Util.randomRange(0, 100) < 25) {
                            Hook2.setFishHooked(true);
                            break;
                        }
                        break;
                    case 1:
                        if (Util.randomRange(0, 100) < 15) {
                            Hook2.setFishHooked(true);
                            break;
                        }
                        break;
                    case 2:
                        if (Util.randomRange(0, 100) < 35) {
                            Hook2.setFishHooked(true);
                            break;
                        }
                        break;
                }
                break;
            case 1:
                switch (hook.baitType) {
                    case 0:
                        if (Util.randomRange(0, 100) < 10) {
                            Hook2.setFishHooked(true);
                            break;
                        }
                        break;
                    case 1:
                        if (Util.randomRange(0, 100) < 35) {
                            Hook2.setFishHooked(true);
                            break;
                        }
                        break;
                    case 2:
                        if (Util.randomRange(0, 100) < 5) {
                            Hook2.setFishHooked(true);
                            break;
                        }
                        break;
                }
                break;
            case 2:
                switch (hook.baitType) {
                    case 0:
                        if (Util.randomRange(0, 100) < 50) {
                            Hook2.setFishHooked(true);
                            break;
                        }
                        break;
                    case 1:
                        if (Util.randomRange(0, 100) < 5) {
                            Hook2.setFishHooked(true);
                            break;
                        }
                        break;
                    case 2:
                        if (Util.randomRange(0, 100) < 2) {
                            Hook2.setFishHooked(true);
                            break;
                        }
                        break;
                }
                break;
        }
        // Mirrors the Hook2 flag into GameState so behave can see the result.
        if (Hook2.isFishHooked()) {
            GameState.fishHooked = true;
        }
    }

    /**
     * Floors x at 0; the guard can cancel the move entirely.
     */
    private void moveLeft(int speed) {
        if (GameView.checkGuard9()) return;

        this.offsetX -= speed;
        if (this.offsetX <= 0) {
            this.offsetX = 0;
        }
    }

    private void moveDown(int speed, TileMap tileMap) {
        this.offsetY += speed;
        // Keeps the fish at least 50 pixels above the bottom edge; for a map 480 pixels tall y
        // stops at 430.
        if (this.offsetY >= tileMap.getPixelHeight() - 50) {
            this.offsetY = tileMap.getPixelHeight() - 50;
        }
    }

    private void moveRight(int speed, TileMap tileMap) {
        this.offsetX += speed;
        // Caps x at the map width itself, so the fish can reach the right edge exactly.
        if (this.offsetX >= tileMap.getPixelWidth()) {
            this.offsetX = tileMap.getPixelWidth();
        }
    }

    private void moveUp(int speed) {
        this.offsetY -= speed;
        if (this.offsetY <= 0) {
            this.offsetY = 0;
        }
    }

    public final void render(Graphics g) {
        this.sprite.drawAll(g);
    }

    /**
     * Sets per-kind movement, sense range and a random weight, then restarts the animation at this
     * kind's local state 0. Higher kinds are faster and sense farther but weigh less. Energy is
     * not changed here.
     */
    public final void setKind(int kind) {
        this.kind = kind;
        switch (kind) {
            case 0:
                this.maxSpeed = 2;
                // The diagonal step is Util.sin(45) times maxSpeed shifted right 14 bits, the same
                // formula for all three kinds.
                this.speed = (Util.sin(45) * this.maxSpeed) >> 14;
                this.senseRange = 50;
                this.weight = Util.randomRange(10, 18);
                break;
            case 1:
                this.maxSpeed = 3;
                this.speed = (Util.sin(45) * this.maxSpeed) >> 14;
                this.senseRange = 100;
                this.weight = Util.randomRange(4, 10);
                break;
            case 2:
                this.maxSpeed = 4;
                this.speed = (Util.sin(45) * this.maxSpeed) >> 14;
                this.senseRange = 150;
                this.weight = Util.randomRange(1, 4);
                break;
        }
        setState(0 + (kind * 12));
    }

    /**
     * The guard can make this report 0 instead of the screen x.
     */
    public final int getX() {
        if (GameView.checkGuard0()) return 0;

        return this.screenX;
    }

    public final int getY() {
        return this.screenY;
    }

    /**
     * The fish always reports flip mode 0.
     */
    public final byte getFlipMode() {
        return 0;
    }

    /**
     * Tests every fish marker rectangle against every hook marker rectangle, each array holding x,
     * y, width, height relative to its owner, and returns true on the first overlap.
     */
    private boolean checkCollision(Hook2 hook) {
        int aCount = this.sprite.countMarkers();
        int bCount = hook.animator.countMarkers();
        for (int i = 0; i < aCount; i++) {
            int[] rectA = this.sprite.getMarkerPosition(i);
            // Marker offsets are moved into screen space so both sides use the same coordinates.
            rectA[0] = rectA[0] + this.screenX;
            rectA[1] = rectA[1] + this.screenY;
            for (int j = 0; j < bCount; j++) {
                int[] rectB = hook.animator.getMarkerPosition(j);
                rectB[0] = rectB[0] + hook.screenX;
                rectB[1] = rectB[1] + hook.screenY;
                // Edges that only touch count as overlap: a fish box at x 10, width 5 and a hook
                // box at x 15 meet, because 10 + 5 >= 15.
                if (rectA[0] <= rectB[0] + rectB[2] && rectA[1] <= rectB[1] + rectB[3] &&
                        rectA[0] + rectA[2] >= rectB[0] && rectA[1] + rectA[3] >= rectB[1]) {
                    return true;
                }
                collided = false;
            }
        }
        return collided;
    }

    // 按关卡随机选出鱼的种类
    public static int rollKind(int level) {
        // Two separate rolls: the first decides kind 2, otherwise the second decides kind 1,
        // otherwise kind 0. At level 0 kind 2 takes about 80 percent and kind 1 about 95 percent
        // of the rest. Levels outside 0 to 4 always give kind 0.
        byte kind = 0;
        switch (level) {
            case 0:
                if (Util.randomRange(0, 100) <= 80) {
                    kind = 2;
                    break;
                }
                if (Util.randomRange(0, 100) <= 95) {
                    kind = 1;
                    break;
                }
                kind = 0;
                break;


            case 1:
                if (Util.randomRange(0, 100) <= 70) {
                    kind = 2;

                    break;
                }
                if (Util.randomRange(0, 100) <= 90) {
                    kind = 1;

                    break;
                }
                kind = 0;

                break;


            case 2:
                if (Util.randomRange(0, 100) <= 75) {
                    kind = 2;

                    break;
                }
                if (Util.randomRange(0, 100) <= 85) {
                    kind = 1;

                    break;
                }
                kind = 0;

                break;

            case 3:
                if (Util.randomRange(0, 100) <= 60) {
                    kind = 2;

                    break;
                }
                if (Util.randomRange(0, 100) <= 80) {
                    kind = 1;

                    break;
                }
                kind = 0;

                break;


            case 4:
                if (Util.randomRange(0, 100) <= 50) {
                    kind = 2;

                    break;
                }
                if (Util.randomRange(0, 100) <= 75) {
                    kind = 1;

                    break;
                }
                kind = 0;

                break;
        }
        return kind;
    }

    /**
     * Places the fish anywhere across the map width and in the upper two-thirds of its height; a
     * map 300 pixels tall gives y from 0 to 200.
     */
    public final void spawn(TileMap tileMap) {
        this.offsetX = Util.randomRange(0, tileMap.getPixelWidth());
        this.offsetY = Util.randomRange(0, tileMap.getPixelHeight() * 2 / 3);
    }

    public final void respawn(TileMap tileMap) {
        if (GameView.checkGuard9()) return;

        // reset position and AI
        setKind(rollKind(GameState.level));
        // Turns this fish into a new one for the current level at a fresh position and clears the
        // shared hooked flag; the guard can skip all of it.
        spawn(tileMap);
        GameState.fishHooked = false;
    }

    /**
     * Draws a 4-pixel-wide red bar growing upward from y, 28 pixels tall at energy 100.
     */
    public final void renderEnergyBar(Graphics g, int x, int y) {
        // Integer math: energy 50 gives 14 pixels, and energies below 4 give a zero-height bar.
        int barHeight = this.energy * 28 / 100;
        g.setColor(0xFF0000);
        g.fillRect(x, y - barHeight, 4, barHeight);
    }

    /**
     * True while the fish's screen point is within 60 pixels of the 240 by 320 area on every side.
     */
    public final boolean isOnScreen() {
        if (this.screenX + 60 <= 0 || this.screenX - 60 >= 240 ||
                this.screenY + 60 <= 0 || this.screenY - 60 >= 320) {
            return false;
        }
        return true;
    }
}
