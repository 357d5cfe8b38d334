/*
 * Models one on-screen character. Each type has a state machine for wandering, idling, falling and
 * being lifted, plus a scripted special action, its own sprite drawing and a cooldown bar in the
 * HUD. The owner calls step() once per tick: it refreshes the shared drunk flag through
 * updateDrunk(), then runs one of three paths. These are the type's scripted update in tick()
 * while phase is above 0, updateEntrance() for type 8, or the generic update(), which calls
 * chooseNextAction() when the state timer reaches 0. The static drunk and partnerType fields are
 * shared by all instances, so the order in which enemies are stepped decides what each one reads.
 * Every special script ends by storing its type in GameProgress.lastEnemyType and calling endScene
 * on the scene.
 */
import javax.microedition.lcdui.Graphics;

public final class Enemy {

    /**
     * Display names indexed by type - 1. Only types 1 to 7 have an entry, and render(Graphics,
     * int) looks them up this way.
     */
    public static final String[] NAMES = {
        "\u041f\u0410\u0414\u041b\u042b\u0427", "\u041c\u0423\u0420\u0417\u0418\u041b\u041a\u0410",
        "\u0428\u0410\u041b\u0410\u041f\u0410\u0415\u0412", "\u041a\u0410\u0417\u0410\u041d\u041e\u0412\u0421\u041a\u0418\u0419",
        "\u0412\u0418\u041a\u0410", "\u041a\u0418\u0420\u0410", "\u041e\u0427\u041a\u0410\u0420\u0415\u0412\u0410"
    };
    /**
     * Milliseconds after a drink during which updateDrunk() keeps drunk set and draws a bar,
     * indexed by type - 1. Example: a type 3 enemy stays drunk for 40000 ms. The eighth entry, 0,
     * gives type 8 no drunk window at all.
     */
    public static final int[] cooldownTable = {
        30000, 25000, 40000, 38000, 45000, 35000, 28000, 0
    };

    /**
     * Ranges over 1 to 8 and selects the spawn threshold, renderer, update script, speed divisor
     * and target position; the constructor indexes cooldownTable with it, so it must lie in that
     * range.
     */
    public int type;
    public int x, y;
    public int startY;
    /**
     * For types 1 to 7, update() handles 1 (walking), 2 (idle countdown), 3 (waiting), 14
     * (approaching the special target), 15 (falling) and 100 (lifted, frozen); type 4 uses -100
     * while chasing, and type 8 uses 1 to 5 for its entrance.
     */
    public int state;
    /**
     * 0 means no special action; above 0, step() routes every tick to the type's script in tick().
     * setCaught() uses 100, and type 4 uses 1343243 for its chase.
     */
    public int phase;
    /**
     * Holds -1, 0 or 1, and direction + 1 indexes directionOffsets when picking an overlay image.
     */
    public int direction;
    public int speed;
    /**
     * Countdown for the pauses in the type 8 entrance, decreased by one on each step while in
     * states 3 and 4.
     */
    public long pauseTimer;
    /**
     * Tick count left in the current state; when update() finds it at 0 it calls
     * chooseNextAction().
     */
    public int timer;
    /**
     * Tick countdown inside one phase of a scripted special action.
     */
    public int subTimer;
    /**
     * Offset added to a per-type image base, except where a script stores an absolute image index
     * (158 for type 4, 60 to 64 for type 7).
     */
    public int frame;
    /**
     * The wait length for action 1 is nextInt() % maxDelay + minDelay, which for a non-negative
     * nextInt() gives 40 to 239 ticks.
     */
    public int maxDelay = 200;
    public int minDelay = 40;
    /**
     * Set when the special script starts after the approach, and on a partner caught by a type 4
     * chaser.
     */
    public boolean finished;
    /**
     * Counted by giveDrink(), cleared by placeAt(), and read by computeSpeed() to raise walking
     * speed.
     */
    public int drinks;
    /**
     * Seconds of GameProgress.elapsedTime that must pass before chooseNextAction() lets this enemy
     * start its special action.
     */
    public int spawnThreshold;
    /**
     * Three entries indexed by direction + 1 and added to the overlay image base. They start as
     * zeros in the constructor, so at first every direction draws the same overlay.
     */
    public int[] directionOffsets;
    /**
     * Width in pixels of the green fill, from 0 to barWidth, recomputed by updateDrunk() on every
     * step.
     */
    public int alcoholWidth;
    /**
     * Starts at -1000000 so that, for a non-negative frameStartTime, the time since the last drink
     * exceeds the largest cooldown of 45000 and the enemy starts sober.
     */
    public long lastDrinkTime;
    public long cooldown;
    /**
     * Base time for every time-driven animation frame. The constructor moves it into the past by a
     * random amount so that enemies do not animate in step.
     */
    public long animStartTime;

    // Shared state
    public static int partnerType;
    /**
     * Written by updateDrunk(), giveDrink() and placeAt() on whichever enemy runs, and read by
     * chooseNextAction(), so its value belongs to the last enemy that wrote it.
     */
    public static boolean drunk;
    /**
     * Pixels that lift() raises y by; startFall() and update() later bring y back down to startY.
     */
    public static int liftOffset = 30;
    /**
     * Height of one HUD bar; rows are spaced 2 * barHeight apart.
     */
    public static int barHeight = 3;
    /**
     * Width of the full green fill in the HUD bar, and the scale updateDrunk() maps the remaining
     * cooldown onto.
     */
    public static int barWidth = 16;

    /**
     * Abbreviated names, one per type 1 to 7.
     */
    private static final String[] SHORT_NAMES = {
        "\u041f", "\u041c\u0443", "\u0428", "\u041a", "\u0412", "\u041a\u0438", "\u041e"
    };

    // Overlay offsets for type 1 (per walk frame)
    public static final int[] hitOffsetX = {0, 12, 10, 6, 11, 16, 15, 24, 8, 23, 6};
    /**
     * Both arrays hold 11 entries indexed by frame; renderType1 reads them only in states 1 and
     * 14, where updateWalk() keeps frame between 1 and 4.
     */
    public static final int[] hitOffsetY = {0, 7, 6, 8, 7, 12, 7, 10, 10, 10, 10};

    // Type 4 overlay offsets while idle/standing
    public static int headOffsetX = 6, headOffsetY = 5;
    // Type 4 overlay offsets in state 3
    public static int armOffsetX = 6, armOffsetY = 5;
    // Type 4 overlay offsets while lifted
    public static int bodyOffsetX = 6, bodyOffsetY = 5;

    // Overlay offsets for type 4 (per walk frame)
    public static final int[] pawOffsetX = {0, 10, 8, 4, 9, 8, 8, 12, 4, 12, 3};
    /**
     * Read by renderType4 only while walking, approaching or chasing, where frame stays between 1
     * and 6.
     */
    public static final int[] pawOffsetY = {0, 4, 3, 5, 4, 3, 3, 2, 2, 2, 2};

    // Type 7 sprite offsets
    public static final int[] spriteOffsetX = {0, 12, 14, 14, 14, 18, 24};
    /**
     * Used by renderType7 in states 1 and 14, with frame set by updateWalk() to 1 to 4.
     */
    public static final int[] spriteOffsetY = {10, 10, 10, 10, 10, 23, 18};
    private static final int[] extraSpriteX = {2, -2, -6};
    private static final int[] extraSpriteY = {14, 12, 14};

    // Offset added to the target position of type 1
    public static int targetOffset = 40;

    // Walk animation
    public static int frameDivisor = 220;
    /**
     * An 8-step cycle advanced every frameDivisor ms. updateWalk() uses only the parity of each
     * entry, so the walk alternates between frames 1 and 3, or 2 and 4 when facing left.
     */
    public static int[] walkCycle = {0, 1, 2, 1, 0, 3, 4, 3};

    // Overlay offsets for type 5 (per walk frame)
    public static final int[] slideOffsetX = {0, -5, -6, -2, -2, 6, 2, -2, 0, -4, 0};
    /**
     * Used by renderType5 while walking or approaching; the larger Y values drop the overlay lower
     * on frames 5 and up.
     */
    public static final int[] slideOffsetY = {0, 10, 10, 11, 11, 17, 17, 17, 17, 17, 17};
    private static final int[] extraSlideX = {11, 12, 14};
    private static final int[] extraSlideY = {14, 14, 14};

    // Overlay offsets for type 2 (per walk frame)
    public static final int[] ringOffsetX = {0, 12, 10, 6, 11, 10, 17, 18, 10, 19, 6};
    /**
     * Used by renderType2 in states 1 and 14, indexed by the walk frame.
     */
    public static final int[] ringOffsetY = {0, 5, 4, 6, 5, 8, 8, 6, 6, 6, 6};
    // Overlay offsets for type 3 (per walk frame)
    public static final int[] dropOffsetX = {0, 11, 9, 5, 10, 9, 19, 17, 12, 17, 9};
    /**
     * Used by renderType3 in states 1 and 14, indexed by the walk frame.
     */
    public static final int[] dropOffsetY = {0, 5, 4, 6, 5, 7, 7, 5, 5, 5, 5};
    private static final int[] extraDropX = {9, 8, 7};
    private static final int[] extraDropY = {6, 6, 5};

    // Overlay offsets for type 6 (per walk frame)
    public static final int[] slashOffsetX = {0, -2, 0, 0, 2, 8, 8, 2, 4, 7, 6};
    /**
     * Used by renderType6 in states 1 and 14, indexed by the walk frame.
     */
    public static final int[] slashOffsetY = {0, 4, 4, 5, 5, 8, 8, 8, 8, 8, 8};
    private static final int[] extraSlashX = {7, 7, -2};
    private static final int[] extraSlashY = {13, 10, 16};

    public Enemy(int monsterType, int posX, int posY) {
        // Every type starts with a zero offset for all three directions.
        this.directionOffsets = new int[]{0, 0, 0};
        this.type = monsterType;
        this.x = posX;
        this.y = posY;
        // startY is the ground line that falls and jumps come back to, and the type 6 and 7
        // scripts measure their jump height from it.
        this.startY = this.y;
        this.state = 0;
        this.lastDrinkTime = -1000000L;
        // The type must be 1 to 8, or this lookup throws.
        this.cooldown = cooldownTable[this.type - 1];
        // For a non-negative nextInt(), the animation clock starts 1000 to 2999 ms in the past.
        // Example: nextInt() % 2000 = 500 puts it 1500 ms back.
        this.animStartTime = System.currentTimeMillis() - Umanetto.nextInt() % 2000 - 1000L;
        // Type 8 begins off the left edge in state 1, gets no spawnThreshold and never reaches the
        // switch below.
        if (this.type == 8) {
            this.x = -30;
            this.state = 1;
            return;
        }
        // Seconds before each type may start its special action. Example: type 7 waits 180 s, so
        // chooseNextAction() turns a special roll into a wait before then.
        switch (this.type) {
            case 1:
                this.spawnThreshold = 20;
                return;
            case 2:
                this.spawnThreshold = 40;
                return;
            case 3:
                this.spawnThreshold = 150;
                return;
            case 4:
                this.spawnThreshold = 100;
                return;
            case 5:
                this.spawnThreshold = 70;
                return;
            case 6:
                this.spawnThreshold = 120;
                return;
            case 7:
                this.spawnThreshold = 180;
                return;
            default:
                return;
        }
    }

    /**
     * Sets state 2 with speed 3. For type 8, updateEntrance() moves x by this speed while in state
     * 2, so this starts its entrance walk.
     */
    public final void setIdle() {
        this.state = 2;
        this.speed = 3;
    }

    /**
     * Draws this enemy's HUD row, a cooldown bar at the right edge of the 128 px wide screen, with
     * rows stacked by index.
     */
    public final void render(Graphics g, int index) {
        // Example: index 2 with barHeight 3 gives y = 3 * 2 * 2 + 3 = 15.
        int barY = barHeight * 2 * index + 3;
        // Colours are 0xRRGGBB values for setColor: white here, red for the flash and green for
        // the fill.
        int color = 16777215;
        // The border blinks red every 200 ms, timed from animStartTime, while a special action
        // runs or the enemy is approaching its target in state 14.
        if ((this.phase > 0 || this.state == 14) && (System.currentTimeMillis() - this.animStartTime) / 200L % 2 == 0) {
            color = 16711680;
        }
        g.setColor(color);
        // With barWidth 16 the border spans x 108 to 125 and is 5 px tall; the fill starts at x
        // 110, 1 px inside the border, and is up to 16 px wide and 3 px tall.
        g.fillRect(128 - barWidth - 4, barY, barWidth + 2, barHeight + 2);
        g.setColor(65280);
        g.fillRect(128 - barWidth - 2, barY + 1, this.alcoholWidth, barHeight);
        // Only the row whose index matches GameProgress.currentIndex shows a name.
        if (GameProgress.currentIndex == index) {
            // RIGHTTOP places the name to the left of the bar.
            Umanetto.drawStringImage(g, NAMES[this.type - 1], (128 - barWidth) - 8, barY, Umanetto.RIGHTTOP);
        }
    }

    /**
     * Puts frame back to 0 for types 1 to 7 and leaves it unchanged for any other type.
     */
    public final void resetFrame() {
        switch (this.type) {
            case 1:
                this.frame = 0;
                return;
            case 2:
                this.frame = 0;
                return;
            case 3:
                this.frame = 0;
                return;
            case 4:
                this.frame = 0;
                return;
            case 5:
                this.frame = 0;
                return;
            case 6:
                this.frame = 0;
                return;
            case 7:
                this.frame = 0;
                return;
            default:
                return;
        }
    }

    public final void giveDrink() {
        // A falling enemy ignores drinks.
        if (this.state == 15) {
            // The count below is skipped as well, so drinks given during a fall do not raise
            // speed.
            return;
        }

        // Count the drink.
        this.drinks++;

        // An enemy busy with its special action is not interrupted.
        if (this.phase > 0) {
            return;
        }

        // A drink restarts the cooldown that updateDrunk() measures and the bar displays.
        this.lastDrinkTime = GameProgress.frameStartTime;
        Enemy.drunk = true;

        // The enemy then idles for 25 ticks before update() picks its next action, which will see
        // drunk set.
        this.timer = 25;

        this.state = 2;
        this.phase = 0;
        this.direction = 0;

        resetFrame();
    }

    /**
     * Returns the enemy to idle for 200 ticks and ends any special action. For type 4,
     * cancelAction() also resets its chase partner.
     */
    public final void reset() {
        this.state = 2;
        this.phase = 0;
        this.direction = 0;
        this.timer = 200;
        this.frame = 0;
        cancelAction();
    }

    public final void lift() {
        // The body is raised by liftOffset when lifted. placeAt() restores the position for reuse.
        this.y -= liftOffset;
        // State 100 makes update() return at once, so the enemy stays frozen until startFall() or
        // placeAt() changes the state.
        this.state = 100;
        this.direction = 0;
        this.timer = 0;
        switch (this.type) {
            case 1:
                this.frame = 0;
                return;
            case 2:
                this.frame = 0;
                return;
            case 3:
                this.frame = 0;
                return;
            case 4:
                this.frame = 0;
                return;
            case 5:
                this.frame = 0;
                // A lifted type 5 or 6 that is the current chase target clears partnerType and
                // resets the enemy returned by getEnemy(4), ending the chase.
                if (this.type == partnerType) {
                    partnerType = 0;
                    EntityList.scene.getEnemy(4).reset();
                    return;
                }
                return;
            case 6:
                this.frame = 0;
                if (this.type == partnerType) {
                    partnerType = 0;
                    EntityList.scene.getEnemy(4).reset();
                    return;
                }
                return;
            case 7:
                this.frame = 0;
                return;
            default:
                return;
        }
    }

    /**
     * Clamps x to 10 through 690, so a body 60 px wide stays within 10 to 750. Example: x 680 with
     * dx 15 gives 695, which is clamped to 690.
     */
    public final void moveX(int dx) {
        this.x += dx;
        if (this.x < 10) {
            this.x = 10;
        }
        if (this.x + 60 > 750) {
            this.x = 690;
        }
    }

    /**
     * Falls from the lifted height. update() adds speed to y, raises speed every third tick and
     * lands the enemy at startY in idle.
     */
    public final void startFall() {
        this.speed = 4;
        this.state = 15;
        this.phase = 0;
        this.timer = 100;
        this.frame = 0;
    }

    /**
     * The body is taken as 60 px wide. It counts as visible when its left or right edge lies
     * strictly inside the 128 px camera window. Example: with cameraX 100 and x 50, the right edge
     * 110 is inside, so this returns true.
     */
    public final boolean isOnScreen() {
        if (this.x > GameProgress.cameraX && this.x < GameProgress.cameraX + 128) {
            return true;
        }
        if (this.x + 60 > GameProgress.cameraX && this.x + 60 < GameProgress.cameraX + 128) {
            return true;
        }
        return false;
    }

    /**
     * Only types 1 to 7 have a renderer, so type 8 draws nothing here.
     */
    public final void render(Graphics g) {
        if (!isOnScreen()) {
            return;
        }
        switch (this.type) {
            case 1:
                renderType1(g);
                return;
            case 2:
                renderType2(g);
                return;
            case 3:
                renderType3(g);
                return;
            case 4:
                renderType4(g);
                return;
            case 5:
                renderType5(g);
                return;
            case 6:
                renderType6(g);
                return;
            case 7:
                renderType7(g);
                return;
            default:
                return;
        }
    }

    /**
     * Anchor 36 is Graphics.BOTTOM | LEFT, so (x, y) is the body's bottom-left corner. Each
     * overlay's y subtracts the body sprite's height, which makes its offset count from the top of
     * the body.
     */
    public final void renderType4(Graphics g) {
        // In phases 2 and 3, after the catch, frame holds the absolute image index 158 set by
        // updateType4, and only that image is drawn.
        if (this.phase != 3 && this.phase != 2) {
            g.drawImage(GameProgress.images[119 + this.frame], this.x - GameProgress.cameraX, this.y - GameProgress.cameraY, 36);
            int height = GameProgress.images[119 + this.frame].getHeight();
            if (this.state == 3) {
                g.drawImage(GameProgress.images[6 + this.directionOffsets[this.direction + 1]], (this.x + Enemy.armOffsetX) - GameProgress.cameraX, ((this.y + Enemy.armOffsetY) - GameProgress.cameraY) - height, 36);
            }
            if (this.state == 100) {
                g.drawImage(GameProgress.images[6 + this.directionOffsets[this.direction + 1]], (this.x + Enemy.bodyOffsetX) - GameProgress.cameraX, ((this.y + Enemy.bodyOffsetY) - GameProgress.cameraY) - height, 36);
            }
            if (this.state == 2 || this.state == 0 || this.state == 15) {
                g.drawImage(GameProgress.images[6 + this.directionOffsets[this.direction + 1]], (this.x + Enemy.headOffsetX) - GameProgress.cameraX, ((this.y + Enemy.headOffsetY) - GameProgress.cameraY) - height, 36);
            }
            // The per-frame offsets follow the walk pose while walking, approaching, or chasing in
            // phase 1343243.
            if (this.state == 1 || this.state == 14 || this.phase == 1343243) {
                g.drawImage(GameProgress.images[6 + this.directionOffsets[this.direction + 1]], (this.x + pawOffsetX[this.frame]) - GameProgress.cameraX, ((this.y + pawOffsetY[this.frame]) - GameProgress.cameraY) - height, 36);
            }
            return;
        }
        g.drawImage(GameProgress.images[this.frame], this.x - GameProgress.cameraX, this.y - GameProgress.cameraY, 36);
    }

    public final void renderType6(Graphics g) {
        // Once the jump starts, the body stays on image 130 and the overlay sits at a fixed
        // offset, whatever frame holds.
        if (this.phase == 2 || this.phase == 3) {
            g.drawImage(GameProgress.images[130], this.x - GameProgress.cameraX, this.y - GameProgress.cameraY, 36);
            int height = GameProgress.images[130].getHeight();
            g.drawImage(GameProgress.images[30 + this.directionOffsets[this.direction + 1]], (this.x + 3) - GameProgress.cameraX, ((this.y + 10) - GameProgress.cameraY) - height, 36);
            return;
        }
        if (this.phase == 2) {
            return;
        }
        g.drawImage(GameProgress.images[130 + this.frame], this.x - GameProgress.cameraX, this.y - GameProgress.cameraY, 36);
        int height = GameProgress.images[130 + this.frame].getHeight();
        if (this.state == 100) {
            g.drawImage(GameProgress.images[30 + this.directionOffsets[this.direction + 1]], (this.x + 3) - GameProgress.cameraX, ((this.y + 10) - GameProgress.cameraY) - height, 36);
        }
        if (this.state == 3 || this.state == 2 || this.state == 0 || this.state == 15) {
            g.drawImage(GameProgress.images[30 + this.directionOffsets[this.direction + 1]], (this.x + 3) - GameProgress.cameraX, ((this.y + 10) - GameProgress.cameraY) - height, 36);
        }
        if (this.state == 1 || this.state == 14) {
            g.drawImage(GameProgress.images[30 + this.directionOffsets[this.direction + 1]], (this.x + slashOffsetX[this.frame]) - GameProgress.cameraX, ((this.y + slashOffsetY[this.frame]) - GameProgress.cameraY) - height, 36);
        }
    }

    public final void renderType7(Graphics g) {
        // In phase 3, updateType7 stores an absolute image index from 60 to 64 in frame, so no
        // base is added here.
        if (this.phase == 3) {
            g.drawImage(GameProgress.images[this.frame], this.x - GameProgress.cameraX, this.y - GameProgress.cameraY, 36);
            return;
        }
        g.drawImage(GameProgress.images[58 + this.frame], this.x - GameProgress.cameraX, this.y - GameProgress.cameraY, 36);
        int height = GameProgress.images[58 + this.frame].getHeight();
        // A lifted type 7 draws its overlay at (5, 14); the standing and waiting states use (3,
        // 10).
        if (this.state == 100) {
            g.drawImage(GameProgress.images[36 + this.directionOffsets[this.direction + 1]], (this.x + 5) - GameProgress.cameraX, ((this.y + 14) - GameProgress.cameraY) - height, 36);
        }
        if (this.state == 3 || this.state == 2 || this.state == 15 || this.state == 0) {
            g.drawImage(GameProgress.images[36 + this.directionOffsets[this.direction + 1]], (this.x + 3) - GameProgress.cameraX, ((this.y + 10) - GameProgress.cameraY) - height, 36);
        }
        if (this.state == 1 || this.state == 14) {
            g.drawImage(GameProgress.images[36 + this.directionOffsets[this.direction + 1]], (this.x + spriteOffsetX[this.frame]) - GameProgress.cameraX, ((this.y + spriteOffsetY[this.frame]) - GameProgress.cameraY) - height, 36);
        }
    }

    public final void renderType1(Graphics g) {
        g.drawImage(GameProgress.images[119 + this.frame], this.x - GameProgress.cameraX, this.y - GameProgress.cameraY, 36);
        int height = GameProgress.images[119 + this.frame].getHeight();
        if (this.state == 3) {
            g.drawImage(GameProgress.images[3 + this.directionOffsets[this.direction + 1]], (this.x + 8) - GameProgress.cameraX, ((this.y + 8) - GameProgress.cameraY) - height, 36);
        }
        if (this.state == 100) {
            g.drawImage(GameProgress.images[3 + this.directionOffsets[this.direction + 1]], (this.x + 8) - GameProgress.cameraX, ((this.y + 8) - GameProgress.cameraY) - height, 36);
        }
        if (this.state == 2 || this.state == 0 || this.state == 15) {
            g.drawImage(GameProgress.images[3 + this.directionOffsets[this.direction + 1]], (this.x + 8) - GameProgress.cameraX, ((this.y + 8) - GameProgress.cameraY) - height, 36);
        }
        if (this.state == 1 || this.state == 14) {
            g.drawImage(GameProgress.images[3 + this.directionOffsets[this.direction + 1]], (this.x + hitOffsetX[this.frame]) - GameProgress.cameraX, ((this.y + hitOffsetY[this.frame]) - GameProgress.cameraY) - height, 36);
        }
        // From phase 2 onward, the scene's monster 10 is also painted over this enemy, if the
        // scene has it.
        if (this.phase > 1) {
            Monster overlay = EntityList.scene.getMonster(10);
            if (overlay != null) {
                overlay.paintEntity(g);
            }
        }
    }

    public final void renderType2(Graphics g) {
        // Phase 4 draws only a text label 30 px right of and 30 px above the anchor, with no
        // sprite.
        if (this.phase == 4) {
            Umanetto.drawStringImage(g, "A-A-A", (this.x - GameProgress.cameraX) + 30, (this.y - GameProgress.cameraY) - 30, Umanetto.LEFTTOP);
            return;
        }
        g.drawImage(GameProgress.images[119 + this.frame], this.x - GameProgress.cameraX, this.y - GameProgress.cameraY, 36);
        int height = GameProgress.images[119 + this.frame].getHeight();
        // In phase 3, frame is 44 (image 163). The overlay is drawn first and the body again on
        // top, so the body covers it.
        if (this.phase == 3) {
            g.drawImage(GameProgress.images[65 + this.directionOffsets[this.direction + 1]], (this.x - GameProgress.cameraX) + 16, ((this.y - GameProgress.cameraY) + 3) - height, 36);
            g.drawImage(GameProgress.images[119 + this.frame], this.x - GameProgress.cameraX, this.y - GameProgress.cameraY, 36);
            return;
        }
        if (this.state == 100) {
            g.drawImage(GameProgress.images[33 + this.directionOffsets[this.direction + 1]], (this.x + 6) - GameProgress.cameraX, ((this.y + 6) - GameProgress.cameraY) - height, 36);
        }
        if (this.state == 3) {
            g.drawImage(GameProgress.images[33 + this.directionOffsets[this.direction + 1]], (this.x + 6) - GameProgress.cameraX, ((this.y + 6) - GameProgress.cameraY) - height, 36);
        }
        if (this.state == 2 || this.state == 0 || this.state == 15) {
            g.drawImage(GameProgress.images[33 + this.directionOffsets[this.direction + 1]], (this.x + 6) - GameProgress.cameraX, ((this.y + 6) - GameProgress.cameraY) - height, 36);
        }
        if (this.state == 1 || this.state == 14) {
            g.drawImage(GameProgress.images[33 + this.directionOffsets[this.direction + 1]], (this.x + ringOffsetX[this.frame]) - GameProgress.cameraX, ((this.y + ringOffsetY[this.frame]) - GameProgress.cameraY) - height, 36);
        }
    }

    public final void renderType3(Graphics g) {
        g.drawImage(GameProgress.images[119 + this.frame], this.x - GameProgress.cameraX, this.y - GameProgress.cameraY, 36);
        int height = GameProgress.images[119 + this.frame].getHeight();
        // During the final phase the overlay keeps one pose and the state checks below are
        // skipped.
        if (this.phase == 3) {
            g.drawImage(GameProgress.images[42 + this.directionOffsets[this.direction + 1]], (this.x + 6) - GameProgress.cameraX, ((this.y + 8) - GameProgress.cameraY) - height, 36);
            return;
        }
        if (this.state == 3) {
            g.drawImage(GameProgress.images[42 + this.directionOffsets[this.direction + 1]], (this.x + 6) - GameProgress.cameraX, ((this.y + 8) - GameProgress.cameraY) - height, 36);
        }
        if (this.state == 100) {
            g.drawImage(GameProgress.images[42 + this.directionOffsets[this.direction + 1]], (this.x + 6) - GameProgress.cameraX, ((this.y + 8) - GameProgress.cameraY) - height, 36);
        }
        if (this.state == 0 || this.state == 2 || this.state == 15) {
            g.drawImage(GameProgress.images[42 + this.directionOffsets[this.direction + 1]], (this.x + 6) - GameProgress.cameraX, ((this.y + 8) - GameProgress.cameraY) - height, 36);
        }
        if (this.state == 1 || this.state == 14) {
            g.drawImage(GameProgress.images[42 + this.directionOffsets[this.direction + 1]], (this.x + dropOffsetX[this.frame]) - GameProgress.cameraX, ((this.y + dropOffsetY[this.frame]) - GameProgress.cameraY) - height, 36);
        }
    }

    public final void renderType5(Graphics g) {
        g.drawImage(GameProgress.images[130 + this.frame], this.x - GameProgress.cameraX, this.y - GameProgress.cameraY, 36);
        int height = GameProgress.images[130 + this.frame].getHeight();
        // During the final phase the overlay is drawn once at (-3, 14) and the state checks are
        // skipped.
        if (this.phase == 3) {
            g.drawImage(GameProgress.images[45 + this.directionOffsets[this.direction + 1]], (this.x - 3) - GameProgress.cameraX, ((this.y + 14) - GameProgress.cameraY) - height, 36);
            return;
        }
        if (this.state == 0 || this.state == 2 || this.state == 15) {
            g.drawImage(GameProgress.images[45 + this.directionOffsets[this.direction + 1]], (this.x - 3) - GameProgress.cameraX, ((this.y + 14) - GameProgress.cameraY) - height, 36);
        }
        if (this.state == 100) {
            g.drawImage(GameProgress.images[45 + this.directionOffsets[this.direction + 1]], (this.x - 3) - GameProgress.cameraX, ((this.y + 14) - GameProgress.cameraY) - height, 36);
        }
        if (this.state == 3) {
            g.drawImage(GameProgress.images[45 + this.directionOffsets[this.direction + 1]], (this.x - 3) - GameProgress.cameraX, ((this.y + 14) - GameProgress.cameraY) - height, 36);
        }
        if (this.state == 1 || this.state == 14) {
            g.drawImage(GameProgress.images[45 + this.directionOffsets[this.direction + 1]], (this.x + slideOffsetX[this.frame]) - GameProgress.cameraX, ((this.y + slideOffsetY[this.frame]) - GameProgress.cameraY) - height, 36);
        }
    }

    /**
     * Runs the type's special-action script; step() calls this only while phase is above 0.
     */
    public final void tick() {
        switch (this.type) {
        case 1: updateType1(); break;
        case 2: updateType2(); break;
        case 3: updateType3(); break;
        case 4: updateType4(); break;
        case 5: updateType5(); break;
        case 6: updateType6(); break;
        case 7: updateType7(); break;
        default: break;
        }
    }

    /**
     * Resets the enemy for reuse at a new position: sober, no drinks, no action. startY keeps its
     * old value.
     */
    public final void placeAt(int cx, int cy) {
        this.x = cx;
        this.y = cy;
        this.phase = 0;
        this.state = 0;
        this.timer = 0;
        this.subTimer = 0;
        this.lastDrinkTime = -1000000L;
        this.frame = 0;
        this.drinks = 0;
        // Clears the shared flag so a re-placed enemy does not start out drunk.
        Enemy.drunk = false;

        if (this.type == 8) {
            // Same entrance position as in the constructor
            this.x = -30;
            this.state = 1;
        }
    }

    /**
     * The per-tick entry point for one enemy.
     */
    public final void step() {
        // This runs first so that drunk reflects this enemy's last drink before update() and
        // chooseNextAction() read it.
        updateDrunk();

        // While a scripted action runs, update() is skipped, so walking, idling and action choice
        // all stop until the script ends.
        if (this.phase > 0) {
            tick();
            return;
        }

        if (type == 8) {
            updateEntrance();
            return;
        }

        if (update()) {
            return;
        }
    }

    public final void cancelAction() {
        this.phase = 0;
        this.subTimer = 0;
        switch (this.type) {
            case 1:
                EntityList.scene.getMonster(10);
                return;
            case 4:
                // A type 4 chaser releases its target: the partner is reset to idle and
                // partnerType is cleared.
                if (partnerType != 0) {
                    EntityList.scene.getEnemy(partnerType).reset();
                    partnerType = 0;
                }
                return;
            case 6:
                return;
            case 7:
                // Type 7 stops the shaking that its phase 3 started in updateType7.
                Monster.stopShaking();
                return;
            default:
                return;
        }
    }

    // Recomputes the cooldown bar width and the shared drunk flag from the time since the last drink.
    public final void updateDrunk() {
        alcoholWidth = 0;

        // Time since last drink in ms.
        long dt = GameProgress.frameStartTime - lastDrinkTime;

        // cooldown is 0 for type 8, so that type never sets drunk here. Because drunk is
        // static, each enemy's call overwrites the value left by the previous one.
        if (dt < cooldown) {
			// The long arithmetic shrinks the bar as the cooldown runs out. Example: cooldown
			// 30000 and dt 7500 give 16 * 22500 / 30000 = 12 px.
			alcoholWidth = (int) (barWidth * (cooldown - dt) / cooldown);
            drunk = true;
            return;
        }

        drunk = false;
    }

    /**
     * The type 1 script. Phase 1 waits until the scene has monster 3, phase 2 rises 10 px over 10
     * ticks, phase 3 moves 12 px left over 12 ticks, and phase 4 holds for 100 ticks before ending
     * the scene.
     */
    public final void updateType1() {
        if (this.phase == 1) {
            Monster m = EntityList.scene.getMonster(3);
            if (m == null) {
                return;
            }
            this.subTimer = 10;
            this.phase = 2;
            this.frame = 0;
            return;
        } else if (this.phase == 2) {
            if (this.subTimer > 0) {
                this.subTimer--;
                this.y--;
            } else {
                this.phase = 3;
                this.subTimer = 12;
            }
        }
        if (this.phase == 3) {
            if (this.subTimer > 0) {
                this.subTimer--;
                this.x--;
            } else {
                this.phase = 4;
                this.subTimer = 100;
            }
        }
        if (this.phase == 4) {
            if (this.subTimer > 0) {
                this.subTimer--;
            } else {
                GameProgress.lastEnemyType = this.type;
                EntityList.scene.endScene(this.x + 30);
            }
        }
    }

    public final void updateType4() {
        // Phase 1343243: chasing the partner enemy
        if (this.phase == 1343243) {
            // Targets the partner chosen by targetX(); partnerType must be nonzero here.
            Enemy partner = EntityList.scene.getEnemy(partnerType);
            int partnerX = partner.x;
            // If the partner has started its own action, this enemy drops to idle for 40 ticks,
            // though the movement and catch test below still run this tick.
            if (partner.phase > 0) {
                this.phase = 0;
                this.state = 2;
                this.timer = 40;
            }
            // The chaser heads for a point 10 px left of the partner and moves by speed each tick.
            if (partnerX - 10 < this.x) {
                this.x -= this.speed;
                this.direction = -1;
            } else {
                this.x += this.speed;
                this.direction = 1;
            }
            // Steps 0, 1, 2 and 3 become 0, 1, 2 and 1, giving frames 1, 3, 5 and 3, plus 1 when
            // facing left.
            int step = (int) (((System.currentTimeMillis() - this.animStartTime) / 300) % 4);
            if (step == 3) {
                step = 1;
            }
            this.frame = 1 + (step * 2);
            if (this.direction == -1) {
                this.frame++;
            }
            // The partner is caught only within 20 px and while it is more than 5 px to the right.
            // This enemy is then placed 20 px left of it and the partner is marked caught and
            // finished.
            if (Umanetto.abs(partnerX - this.x) < 20) {
                if (partnerX > this.x + 5) {
                    partner.setCaught();
                    this.x = partnerX - 20;
                    partner.finished = true;
                    this.phase = 2;
                    this.subTimer = 50;
                    // Absolute image index that renderType4 draws during phases 2 and 3.
                    this.frame = 158;
                    return;
                }
                return;
            }
            return;
        } else if (this.phase == 2) {
            if (this.subTimer > 0) {
                this.subTimer--;
                return;
            } else {
                this.phase = 3;
                this.subTimer = 50;
                return;
            }
        } else {
            if (this.phase == 3) {
                if (this.subTimer > 0) {
                    this.subTimer--;
                    return;
                } else {
                    GameProgress.lastEnemyType = this.type;
                    EntityList.scene.endScene(this.x + 30);
                    return;
                }
            }
            return;
        }
    }

    public final void updateType2() {
        // The type 2 script. It waits for monster 7, holds 40 ticks, jumps 65 px up and 20 px
        // left, then spends 40 ticks each in phases 3 and 4 before ending the scene.
        if (this.phase == 1) {
            Monster m = EntityList.scene.getMonster(7);
            if (m == null) {
                return;
            }
            // Writes a trace line to standard output when the script starts.
            System.out.println("MYRZILKA OPEN WINDOW!");
            this.subTimer = 40;
            this.phase = 2;
            this.frame = 0;
            return;
        } else if (this.phase == 2) {
            if (this.subTimer > 0) {
                this.subTimer--;
            } else {
                System.out.println("ZALEZ!");
                this.phase = 3;
                this.subTimer = 40;
                this.y -= 65;
                this.x -= 20;
                // Frame 44 selects image 163 for renderType2's phase 3.
                this.frame = 44;
            }
        }
        if (this.phase == 3) {
            if (this.subTimer > 0) {
                this.subTimer--;
            } else {
                this.phase = 4;
                this.subTimer = 40;
            }
        }
        if (this.phase == 4) {
            if (this.subTimer > 0) {
                this.subTimer--;
            } else {
                GameProgress.lastEnemyType = this.type;
                EntityList.scene.endScene(this.x + 30);
            }
        }
    }

    /**
     * The type 5 script. It rises 15 px over 15 ticks, waits for monster 6, then counts 60 ticks
     * before ending the scene.
     */
    public final void updateType5() {
        if (this.phase == 1) {
            this.subTimer = 15;
            this.phase = 2;
            this.frame = 0;
            return;
        } else if (this.phase == 2) {
            if (this.subTimer > 0) {
                this.subTimer--;
                this.y--;
            } else {
                Monster m = EntityList.scene.getMonster(6);
                if (m == null) {
                    return;
                }
                this.phase = 3;
                this.subTimer = 60;
            }
        }
        if (this.phase == 3) {
            if (this.subTimer > 0) {
                this.subTimer--;
                // The check follows the decrement, so it matches 55, 50 and so on down to 0, which
                // is 12 calls to Monster.decrementCount(). The scene ends on the tick after
                // subTimer reaches 0.
                if (this.subTimer % 5 == 0) {
                    Monster.decrementCount();
                }
                this.frame = 0;
                return;
            }
            GameProgress.lastEnemyType = this.type;
            EntityList.scene.endScene(this.x + 30);
        }
    }

    /**
     * The type 3 script, which has the same shape as type 5 but lasts 80 ticks in phase 3.
     */
    public final void updateType3() {
        if (this.phase == 1) {
            this.subTimer = 15;
            this.phase = 2;
            this.frame = 0;
            return;
        }
        if (this.phase == 2) {
            if (this.subTimer > 0) {
                this.subTimer--;
                this.y--;
            } else {
                Monster m = EntityList.scene.getMonster(6);
                if (m == null) {
                    return;
                }
                this.phase = 3;
                this.subTimer = 80;
            }
        }
        if (this.phase == 3) {
            if (this.subTimer > 0) {
                this.subTimer--;
                // Checked after the decrement, this matches 78, 72 and so on down to 0, which is
                // 14 calls to Monster.decrementCount().
                if (this.subTimer % 6 == 0) {
                    Monster.decrementCount();
                }
                this.frame = 0;
                return;
            }
            GameProgress.lastEnemyType = this.type;
            EntityList.scene.endScene(this.x + 30);
        }
    }

    /**
     * The type 7 script. It jumps upward with speed -6 and slows by 1 every fourth tickCount.
     * Phase 3 starts once the enemy is falling back within 5 px of a height of 70 px above startY;
     * the rise peaks at roughly 4 * (6 + 5 + 4 + 3 + 2 + 1) = 84 px.
     */
    public final void updateType7() {
        if (this.phase == 1) {
            this.subTimer = 70;
            this.phase = 2;
            this.frame = 0;
            this.speed = -6;
            return;
        }
        if (this.phase == 2) {
            // The speed >= 0 test keeps this from firing on the way up through the 65 to 75 px
            // band.
            if (Umanetto.abs((this.startY - this.y) - 70) <= 5 && this.speed >= 0) {
                this.phase = 3;
                this.subTimer = 120;
                this.direction = -1;
                // The shaking lasts for the 120 ticks of phase 3; cancelAction() is what stops it
                // for type 7.
                Monster.startShaking();
            } else {
                this.y += this.speed;
                if (GameProgress.tickCount % 4 == 0) {
                    this.speed++;
                }
            }
        }
        if (this.phase == 3) {
            if (this.subTimer > 0) {
                this.subTimer--;
            }
            int idx = (int) (((System.currentTimeMillis() - this.animStartTime) / 200) % 4);
            if (idx == 3) {
                idx = 1;
            }
            // Frames are 60, 62, 64 and 62, changing every 200 ms.
            this.frame = 58 + (2 * idx) + 2;
            if (this.subTimer == 0) {
                GameProgress.lastEnemyType = this.type;
                EntityList.scene.endScene(this.x + 30);
            }
        }
    }

    /**
     * The type 6 script. It waits 7 ticks, makes the same jump arc as type 7 with no shaking, then
     * holds 120 ticks before ending the scene.
     */
    public final void updateType6() {
        if (this.phase == 1) {
            this.subTimer = 7;
            this.phase = 2;
            this.frame = 0;
            this.speed = -6;
            return;
        }
        if (this.phase == 2) {
            if (this.subTimer > 0) {
                this.subTimer--;
            }
            if (this.subTimer == 0) {
                this.phase = 3;
                this.subTimer = 70;
            }
        }
        if (this.phase == 3) {
            if (Umanetto.abs((this.startY - this.y) - 70) <= 5 && this.speed >= 0) {
                this.phase = 4;
                this.subTimer = 120;
                this.direction = 0;
            } else {
                this.y += this.speed;
                if (GameProgress.tickCount % 4 == 0) {
                    this.speed++;
                }
            }
        }
        if (this.phase == 4) {
            if (this.subTimer > 0) {
                this.subTimer--;
                this.frame = 0;
                return;
            }
            GameProgress.lastEnemyType = this.type;
            EntityList.scene.endScene(this.x + 30);
        }
    }

    /**
     * Called by a type 4 chaser on its partner. update() freezes a type 5 or 6 whose phase is 100
     * or more, and step() keeps routing it to tick().
     */
    public final void setCaught() {
        this.phase = 100;
        this.state = 2;
        this.direction = 0;
        this.frame = 0;
    }

    /**
     * Returns true when the enemy is frozen or when a new action was chosen this tick.
     */
    public final boolean update() {
        if (this.state == 100) {
            return true;
        }
        // Types 5 and 6 stay frozen once caught by a type 4 chaser (phase 100).
        if (this.phase >= 100 && (this.type == 6 || this.type == 5)) {
            return true;
        }
        // Falling accelerates by 1 every third tick and lands exactly on startY, then idles for 20
        // ticks.
        if (this.state == 15) {
            this.y += this.speed;
            if (GameProgress.tickCount % 3 == 0) {
                this.speed++;
            }
            if (this.y > this.startY) {
                this.y = this.startY;
                this.speed = 0;
                this.state = 2;
                this.timer = 20;
            }
        }
        if (this.state == 1 || this.state == 14) {
            updateWalk();
        }
        if (this.state == 2) {
            updateIdle();
        }
        if (this.state == 3) {
            updateWait();
        }
        boolean actionChosen = false;
        // The state handlers above may have just brought timer to 0, so the next action is chosen
        // in the same call. State 0 has no handler and triggers a choice on every tick it is seen.
        if (this.timer == 0) {
            chooseNextAction();
            actionChosen = true;
        }
        return actionChosen;
    }

    // 1 = wait, 2 = walk somewhere, 3 = go for the special action
    public final int rollAction(boolean aggressive) {
        if (aggressive) {
            int roll = Umanetto.nextInt() % 100;
            if (roll < 30) {
                return 1;
            }
            if (roll < 80) {
                return 2;
            }
            return 3;
        }
        int roll = Umanetto.nextInt() % 80;
        if (roll < 30) {
            return 1;
        }
        return 2;
    }

    public final int computeSpeed() {
        int result = 2;
        switch (this.type) {
            case 1:
            case 2:
            case 3:
            case 4:
                // Speed grows with drinks taken. Example: 24 drinks for types 1–4 gives 2 + 2 = 4. It
                // is capped at 8 below.
                result = 2 + this.drinks / 12;
                break;
            case 5:
            case 6:
                // Types 5 and 6 gain 1 speed per 30 drinks and type 7 per 40; types 1 to 4 hit the
                // cap of 8 at 72 drinks.
                result = 2 + this.drinks / 30;
                break;
            case 7:
                result = 2 + this.drinks / 40;
                break;
            default:
                break;
        }
        if (result > 8) {
            result = 8;
        }
        return result;
    }

    public final void chooseNextAction() {
        int action;
        // Without a recent drink, rollAction(false) only yields wait or walk, never the special
        // action.
        if (!drunk) {
            action = rollAction(false);
        } else {
            // An enemy that has finished its approach walk while drunk starts its special script
            // with phase 1. The long timer keeps chooseNextAction() from firing again meanwhile.
            if (this.state == 14) {
                this.state = 2;
                this.phase = 1;
                this.timer = 1000;
                this.finished = true;
                return;
            }
            if ((action = rollAction(true)) == 3) {
                // A special roll becomes a wait when too many special actions are active for the
                // scene, or before spawnThreshold seconds have passed. Example: type 3 at 120000
                // ms sees 120 < 150 and waits.
                if (GameProgress.activeCount >= EntityList.scene.getSpecialLimit()) {
                    action = 1;
                } else if (GameProgress.elapsedTime / 1000L < this.spawnThreshold) {
                    action = 1;
                }
            }
        }
        switch (action) {
            case 1:
                this.state = 2;
                this.direction = 0;
                this.timer = Umanetto.nextInt() % this.maxDelay + this.minDelay;
                this.speed = 0;
                return;
            case 2:
                {
                    this.state = 1;
                    // This random sign is replaced below by the side the destination lies on.
                    this.direction = Umanetto.nextInt() % 2 * 2 - 1;
                    int zone = Umanetto.nextInt() % GameProgress.zoneCount;
                    this.speed = computeSpeed();
                    // The destination is uniform within a random zone. The tick count is distance
                    // / speed, rounded down. Example: x 300, destination 180 and speed 4 give 30
                    // ticks to the left, arriving at 180.
                    int destination = Umanetto.nextInt() % (GameProgress.zoneEnds[zone] - GameProgress.zoneStarts[zone]) + GameProgress.zoneStarts[zone];
                    if (destination < this.x) {
                        this.timer = (this.x - destination) / this.speed;
                        this.direction = -1;
                    } else {
                        this.timer = (destination - this.x) / this.speed;
                        this.direction = 1;
                    }
                    // Takes the first step in this same tick, so a walk never loses a tick to the
                    // choice.
                    updateWalk();
                    return;
                }
            case 3:
                // When this walk's timer runs out, updateWalk() keeps state 14. The next choice
                // then starts the script if drunk is still set, or falls back to a calm roll if
                // not.
                this.state = 14;
                startApproach();
                updateWalk();
                break;
            default:
                break;
        }
    }

    public final void startApproach() {
        // This is called first even for type 4, because targetX() is where type 4 picks its
        // partner.
        int target = targetX();
        if (this.type == 4) {
            // The chase phase makes step() send type 4 to tick() every tick; the long timer covers
            // any return to update().
            this.state = -100;
            this.phase = 1343243;
            this.timer = 10000;
            this.speed = computeSpeed();
            return;
        }
        this.speed = computeSpeed();
        // Same tick count as a walk: the distance divided by the drink-based speed. Example: x
        // 100, target 260 and speed 4 give 40 ticks to the right.
        if (this.x > target) {
            this.direction = -1;
            this.timer = (this.x - target) / this.speed;
            return;
        }
        this.direction = 1;
        this.timer = (target - this.x) / this.speed;
    }

    public final int targetX() {
        switch (this.type) {
            case 1:
                // Each target is a scene object's x plus a fixed offset; getObjectX takes an
                // object number specific to the type.
                return EntityList.scene.getObjectX(3) + targetOffset;
            case 2:
                return EntityList.scene.getObjectX(7) + 20;
            case 3:
            case 5:
                return EntityList.scene.getObjectX(6) - 10;
            case 4:
                // Type 4 picks which enemy to chase instead of a position
                if (Umanetto.nextInt() % 2 == 0) {
                    // The partner must be type 5 or 6. Their lift() clears partnerType and resets
                    // enemy 4 when they are this partner, and cancelAction() resets the partner
                    // and clears partnerType.
                    partnerType = 6;
                } else {
                    partnerType = 5;
                }
                return 0;
            case 6:
                return EntityList.scene.getObjectX(9) + 20;
            case 7:
                return EntityList.scene.getObjectX(8) + 50;
            default:
                return this.x;
        }
    }

    /**
     * The type 8 entrance. State 2 walks right past monster 13, states 3 and 4 count down
     * pauseTimer, and state 5 walks on to x 870 and then returns to state 1 off the left edge.
     */
    public final void updateEntrance() {
        if (this.state == 2) {
            Monster anchor = EntityList.scene.getMonster(13);
            if (this.x < anchor.x + 10) {
                this.x += this.speed;
                // While approaching the anchor, frames 0 to 3 change every 250 ms.
                this.frame = (int) (((System.currentTimeMillis() - this.animStartTime) / 250) % 4);
                return;
            }
            // With pauseTimer at 0, state 3 passes to state 4 on its next step.
            this.state = 3;
            this.pauseTimer = 0L;
            this.frame = 0;
            return;
        }

        if (this.state == 3) {
            if (this.pauseTimer > 0L) {
                this.pauseTimer--;
            }
            if (this.pauseTimer == 0L) {
                this.state = 4;
                this.pauseTimer = 0L;
            }
            return;
        }

        if (this.state == 4) {
            if (this.pauseTimer > 0L) {
                this.pauseTimer--;
            }
            if (this.pauseTimer == 0L) {
                this.state = 5;
            }
            return;
        }

        if (this.state == 5) {
            if (this.x < 870) {
                this.x += this.speed;
                int step = (int) (((System.currentTimeMillis() - this.animStartTime) / 250) % 4);
                if (step == 3) {
                    step = 1;
                }
                // Frames cycle 1, 2, 3, 2 every 250 ms on the way out.
                this.frame = step + 1;
                return;
            }
            // State 1 is not handled here, so the enemy waits off-screen until something such as
            // setIdle() sets state 2.
            this.state = 1;
            this.x = -30;
            this.frame = 0;
        }
    }

    /**
     * Moves speed px per tick in direction until timer runs out, and picks a walk frame from the
     * animation clock.
     */
    public final void updateWalk() {
        if (this.timer > 0) {
            this.x += this.speed * this.direction;
            this.timer--;
            if (this.type == 4 || this.type == 1 || this.type == 2 || this.type == 3 || this.type == 6 || this.type == 5) {
                int cycle = (int) (((System.currentTimeMillis() - this.animStartTime) / Enemy.frameDivisor) % 8);
                int frameIndex = walkCycle[cycle];
                this.frame = 1 + ((frameIndex % 2) * 2);
                if (this.direction == -1) {
                    this.frame++;
                }
            } else {
                // Type 7 steps 0, 1, 2 and 1, whose parity gives frames 1 and 3, the same as the
                // table path above.
                int step = (int) (((System.currentTimeMillis() - this.animStartTime) / Enemy.frameDivisor) % 4);
                if (step == 3) {
                    step = 1;
                }
                this.frame = 1 + ((step % 2) * 2);
                if (this.direction == -1) {
                    this.frame++;
                }
            }
        }
        if (this.timer == 0) {
            this.direction = 0;
            this.frame = 0;
            // An ordinary walk ends in a 20-tick idle. A state 14 approach keeps its state with
            // timer 0, so update() calls chooseNextAction() in the same call.
            if (this.state == 1) {
                this.state = 2;
                this.timer = 20;
            } else {
                this.timer = 0;
            }
        }
    }

    /**
     * When the countdown ends, the enemy is set to state 0; update() then finds timer 0 and picks
     * the next action in the same call.
     */
    public final void updateIdle() {
        if (this.timer > 0) {
            this.timer--;
            return;
        }
        this.state = 0;
        this.direction = 0;
        this.frame = 0;
    }

    /**
     * Counts down a wait and then returns to idle for 20 ticks before the next choice.
     */
    public final void updateWait() {
        if (this.timer > 0) {
            this.timer--;
        }
        if (this.timer == 0) {
            this.state = 2;
            this.direction = 0;
            this.frame = 0;
            this.timer = 20;
        }
    }

}
