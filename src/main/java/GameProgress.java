import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Game loop thread. Almost all state is static, so it is shared by every instance and replaced by
 * each constructor call.
 */
public final class GameProgress extends Thread {
    public static int[] zoneStarts;

    public static int[] zoneEnds;

    public static int zoneCount;

    public static int currentIndex;

    public static Monster cameraTarget;

    public static Monster walkerStop;

    public static int moveSpeed;

    public static Monster[] staticObjects;

    public static int staticObjectCount;

    public static Enemy[] movers;

    public static Enemy walker;

    public static int moverCount;

    public static Image[] images;

    public static int controlMode = 0;

    public static long startTime;

    public static int lastEnemyType;

    public static boolean started = false;

    public static boolean timerRunning = false;

    public static boolean bonusShown = false;

    public static boolean frozen;

    public static boolean shaking;

    public static boolean armed;

    public static long stateChangeTime;

    public static boolean flipped;

    public static boolean gameOver;

    public static int phase;

    public static boolean imagesLoaded;

    public static boolean levelEnded;

    public static boolean resultShown;

    public static long levelEndTime;

    public static boolean running;

    public static long gameTime;

    public static boolean resetRequested;

    public static boolean controlling;

    public static int markTick;

    public static int liftedType;

    public static boolean movingLeft;

    public static boolean movingRight;

    public static long lastMoveTime;

    public static long frameStartTime;

    public static long lastWalkerSecond;

    public static int tickCount;

    public static long elapsedTime;

    public static int loadingMax;

    public static int loadingIndex;

    public static boolean allDrunk;

    public static int activeCount;

    public long frameDelta;

    public static int cameraX = 0;

    public static int cameraY = 0;

    public final void addObject(int type, int x, int offset) {
        // Type 33 is dropped silently here, but addSizedObject has no such check.
        if (type == 33) {
            return;
        }
        // Offsets are measured up from the bottom of the 128 px screen, e.g. offset 25 gives y
        // 103. The array holds 90 entries, so initLevel's list must stay within that.
        staticObjects[staticObjectCount] = new Monster(type, x, 128 - offset);
        staticObjectCount++;
    }

    public final void addSizedObject(int type, int x, int offset, int extra) {
        staticObjects[staticObjectCount] = new Monster(type, x, 128 - offset, extra);
        staticObjectCount++;
    }

    /**
     * Reusing a mover by id keeps re-initialisation within the 7 slots of movers.
     */
    public final void addOrUpdateMover(int id, int x, int offset) {
        Enemy mover;
        if ((mover = getEnemy(id)) != null) {
            mover.placeAt(x, 128 - offset);
            return;
        }
        movers[moverCount] = new Enemy(id, x, 128 - offset);
        moverCount++;
    }

    public final void preloadEndImage() {
        try {
            // The image is loaded only to be discarded, and a missing file is ignored. lastEnemyType 3
            // gives "/128/end3.png".
            Image.createImage("/128/end" + lastEnemyType + ".png");
            Thread.yield();
        } catch (Exception ex) {
        }
    }

    public final void drawPhaseMessage(Graphics graphics) {
        drawFrame(graphics, 4, 4, 120, 120);

        if (phase == 1) {
            FontRenderer.drawWrapped(graphics, "Вечеринка в компании Sunberry!!! Напои всех сотрудников - для этого выбери бутылку кнопками 2,8 и нажми кнопку 5 на каждом сотруднике, чтобы появилась зеленая полоска алкоголя", 18, 19, 92, Umanetto.LEFTTOP, FontRenderer.SIZE_SMALL);
        }

        if (phase == 2) {
            FontRenderer.drawWrapped(graphics, "Когда все сотрудники пьяны - запускается таймер в левом верхнем углу. Чем дольше продлится Ваш праздник, тем лучше! Главное - следить чтобы никто не дебоширил!", 18, 19, 92, Umanetto.LEFTTOP, FontRenderer.SIZE_SMALL);
        }

        if (phase == 3) {
            FontRenderer.drawWrapped(graphics, "Пьяные сотрудники начинают хулиганить! Выбери руку кнопками 2,8 и нажми кнопку 5 на хулигане, чтобы успокоить его", 18, 19, 92, Umanetto.LEFTTOP, FontRenderer.SIZE_SMALL);
        }
    }

    public final void drawFrame(Graphics graphics, int x, int y, int width, int height) {
        graphics.setColor(0x990000);
        graphics.fillRect(x + 8, y, width - 12, height - 10);

        // Blinking decoration alternates every 300 ms
        int frame = 0;
        if ((System.currentTimeMillis() - startTime) / 300L % 2L == 0L) {
            frame++;
        }

        // Widths round down to whole tiles, e.g. 120 gives 105 (5 tiles of 21) and height 120
        // gives 112 (4 tiles of 28). The bottom row is placed at y + xCorrection.
        int xCorrection = width - width % 21;
        int yCorrection = height - height % 28;
        int k;

        for (k = 0; k < (yCorrection / 28); k++) {
            graphics.drawImage(images[110], x + k, y + k * 28, Umanetto.LEFTTOP);
            // frame parity alternates images 112 and 113 from tile to tile. Together with the 300
            // ms start value, this makes neighbouring tiles blink out of phase.
            graphics.drawImage(images[112 + frame % 2], x + k, y + k * 28, Umanetto.LEFTTOP);
            frame++;
        }

        frame++;

        for (k = 0; k < (xCorrection / 21); k++) {
            graphics.drawImage(images[109], x + k * 21, y, Umanetto.LEFTTOP);
            if (k > 0) {
                graphics.drawImage(images[112 + frame % 2], x + k * 21, y, Umanetto.LEFTTOP);
                frame++;
            }
        }

        for (k = 0; k < (yCorrection / 28); k++) {
            graphics.drawImage(images[110], x + xCorrection - k + 8, y + k * 28, Umanetto.LEFTTOP);
            graphics.drawImage(images[112 + frame % 2], x + xCorrection - k + 8, y + k * 28, Umanetto.LEFTTOP);
            frame++;
        }

        for (k = 0; k < (xCorrection / 17); k++) {
            graphics.drawImage(images[108], x + k * 17 + 2, y + xCorrection, Umanetto.LEFTTOP);
            graphics.drawImage(images[112 + frame % 2], x + k * 17 + 2, y + xCorrection, Umanetto.LEFTTOP);
            frame++;
        }

        graphics.drawImage(images[112 + frame % 2], x + k * 17 + 2, y + xCorrection, Umanetto.LEFTTOP);
    }

    public final void drawScene(Graphics graphics) {
        // Phase messages and game over each replace the whole scene, in that order of priority.
        if (phase > 0) {
            drawPhaseMessage(graphics);
            return;
        }

        if (gameOver) {
            drawGameOver(graphics);
            return;
        }

        drawStaticObjects(graphics);
        drawMovers(graphics);
        drawTimer(graphics);

        // Two seconds after the level ends, the game-over screen replaces the scene unless the
        // screen state has switched.
        if (levelEnded && !EntityList.screenReady) {
            if (System.currentTimeMillis() - levelEndTime > 2000L) {
                gameOver = true;
            }
        }

        if (EntityList.screenReady) {
            drawGrid(graphics);
        }
    }

    public final void drawGrid(Graphics graphics) {
        for (int i = 0; i <= 5; i++) {
            for (int j = 0; j <= 5; j++) {
                // 6x6 tiles of 24 px cover 144 px, more than the 128 px screen.
                graphics.drawImage(images[115], i * 24, j * 24, Umanetto.LEFTTOP);
            }
        }
    }

    public final void drawGameOver(Graphics graphics) {
        drawFrame(graphics, 4, 4, 120, 120);
        Umanetto.drawStringImage(graphics, "КОНЕЦ ИГРЫ", 64, 64, Umanetto.HCENTERVCENTER);
    }

    public final void drawTimer(Graphics graphics) {
        String timeStr = gameTime / 60000L + ":";
        int seconds;
        // Formats as m:ss, e.g. 65000 ms gives "1:05".
        if ((seconds = (int)((gameTime / 1000L) % 60)) < 10) {
            timeStr = timeStr + "0";
        }
        timeStr = timeStr + seconds;
        Umanetto.drawStringImage(graphics, timeStr, 3, 4, Umanetto.LEFTTOP);
    }

    public final void drawMovers(Graphics graphics) {
        // The walker is drawn first, so movers are drawn over it. Health bars appear only while
        // running.
        walker.render(graphics);

        for (int i = 0; i < moverCount; i++) {
            movers[i].render(graphics);
            if (running) {
                movers[i].render(graphics, i);
            }
        }
    }

    public final void drawStaticObjects(Graphics graphics) {
        for (int i = 0; i < staticObjectCount; i++) {
            staticObjects[i].paint(graphics);
        }
    }

    public static final void loadImages() {
        if (imagesLoaded) {
            return;
        }

        // Set before loading, so a failed load is not retried.
        imagesLoaded = true;
        boolean[] flags = new boolean[200];
        for (int i = 0; i < flags.length; i++) {
            flags[i] = true;
        }

        try {
            Umanetto.loadImageRes(images, flags, "pics", true);
            Thread.yield();
            Thread.sleep(100L);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void endScene(int endX) {
        if (levelEnded) {
            return;
        }

        // Whole seconds are scored before gameTime is cleared. The levelEnded guard keeps a second
        // call from scoring twice.
        EntityList.addScore((int)(gameTime / 1000L));
        gameTime = 0L;
        levelEnded = true;
        levelEndTime = System.currentTimeMillis();
        centerCameraOn(endX);
        preloadEndImage();
        resultShown = true;
        EntityList.keyState = 0;
    }

    public final void stopGame() {
        staticObjects[0].reset();
        Umanetto.Menu.showMainMenu();
        running = false;
        EntityList.screenReady = true;
        levelEnded = false;
        gameOver = false;
    }

    public final int getObjectX(int type) {
        for (int i = 0; i < staticObjectCount; i++) {
            if (staticObjects[i].type == type) {
                return staticObjects[i].x;
            }
        }

        // When no object of type 6 or 7 exists, types 15 or 14 are used instead. It returns 0 if
        // neither is found.
        if (type == 6) {
            return getObjectX(15);
        }
        if (type == 7) {
            return getObjectX(14);
        }
        return 0;
    }

    public final void initLevel() {
        levelEnded = false;
        resultShown = false;
        levelEndTime = 0L;
        currentIndex = 0;

        if (staticObjectCount > 0) {
            staticObjects[0].reset();
        }

        // Static objects are built only on the first init. Later inits keep them and reset only
        // the first one.
        if (staticObjectCount == 0) {
            addObject(2, 0, 0);
            addObject(1, 0, 0);
            addObject(16, 0, 0);

            for (int i = 0; i < 7; i++) {
                // Seven objects 100 px apart: x = 20, 120, ... 620.
                addObject(21, 60 * i + 20 * (2 * i + 1), 108);
            }

            addObject(3, 120, 25);
            addSizedObject(27, 164, 23, 20);
            addSizedObject(27, 168, 22, 10);
            addObject(5, 123, 92);
            addObject(18, 90, 23);
            addObject(17, 15, 13);
            addObject(11, 170, 16);
            addObject(13, 320, 80);
            addObject(34, 250, 15);
            addSizedObject(27, 335, 22, 20);
            addSizedObject(27, 364, 21, 60);
            addSizedObject(27, 340, 21, 30);
            addSizedObject(27, 332, 20, 10);
            addSizedObject(27, 327, 20, 90);
            addSizedObject(27, 360, 19, 50);
            addSizedObject(27, 324, 18, 80);
            addObject(8, 300, 14);
            addObject(32, 318, 56);
            addObject(30, 318, 50);
            addObject(29, 312, 50);
            addObject(27, 360, 56);
            addObject(27, 350, 54);
            addSizedObject(28, 470, 16, 30);
            addObject(26, 365, 52);
            addObject(24, 380, 90);
            addObject(7, 495, 45);
            addObject(9, 400, 16);
            addObject(6, 650, 40);
            addObject(25, 575, 102);
            addObject(22, 570, 18);
            addObject(18, 550, 22);
            addSizedObject(50, 200, 18, 150);
            addSizedObject(50, 80, 10, 45);
            addSizedObject(51, 445, 18, 10);
            addSizedObject(51, 495, 20, 100);
            addSizedObject(52, 709, 14, 20);
            addSizedObject(52, 49, 19, 220);
            addSizedObject(50, 800, 18, 45);
            addSizedObject(50, 8, 18, 95);
            addSizedObject(51, 650, 18, 95);
            addSizedObject(52, 570, 18, 145);
            addObject(100, 50, 180);
            addObject(100, 220, 70);
            addObject(100, 455, 80);
            addObject(100, 705, 90);
            addObject(12, 110, 100);
            addObject(12, 160, 105);
            addObject(12, 138, 122);
            addObject(4, 0, 0);
        }

        addOrUpdateMover(1, 120, 13);
        addOrUpdateMover(2, 60, 11);
        addOrUpdateMover(3, 320, 9);
        addOrUpdateMover(4, 420, 7);
        addOrUpdateMover(5, 550, 5);
        addOrUpdateMover(6, 655, 3);
        addOrUpdateMover(7, 78, 1);
        // Sorting by type means index 0 holds the lowest type before the camera centres on it.
        sortMovers();
        currentIndex = 0;
        centerCameraOn(movers[currentIndex].x);

        if (walker == null) {
            walker = new Enemy(8, 0, 113);
        }

        resetRequested = false;
        controlMode = 0;
        loadImages();
        if (EntityList.screenState != 0) {
            EntityList.screenReady = false;
        }
    }

    // Bubble sort of the movers by type
    public final void sortMovers() {
        int swapped = 1;

        while (swapped != 0) {
            swapped = 0;

            for (int i = 1; i < moverCount; i++) {
                if (movers[i].type < movers[i - 1].type) {
                    Enemy temp = movers[i];
                    movers[i] = movers[i - 1];
                    movers[i - 1] = temp;
                    swapped = 1;
                }
            }
        }
    }

    public final void requestRestart() {
        resetRequested = true;
    }

    public final Monster getMonster(int type) {
        for (int i = 0; i < staticObjectCount; i++) {
            if (staticObjects[i].type == type) {
                return staticObjects[i];
            }
        }

        // Same fallback as getObjectX, returning null when nothing matches.
        if (type == 6) {
            return getMonster(15);
        }
        if (type == 7) {
            return getMonster(14);
        }
        return null;
    }

    public final void run() {
        int ticks = 0;
        long lastSecond = System.currentTimeMillis();

        while (true) {
            Thread.yield();

            // A restart, also one requested before the thread started, re-initialises the level in
            // this same loop, and the tick counters start fresh.
            if (resetRequested) {
                Thread.yield();
                initLevel();
                running = true;
                EntityList.screenReady = false;
                ticks = 0;
                lastSecond = System.currentTimeMillis();
            }

            frameStartTime = System.currentTimeMillis();
            frameDelta = 0L;

            // At most 20 updates per second
            while (running) {
                if (System.currentTimeMillis() - lastSecond > 1000L) {
                    lastSecond = System.currentTimeMillis();
                    ticks = 0;
                }

                Thread.yield();

                // Tick n is allowed once n*50 ms have passed since lastSecond, and ticks resets
                // each second. At 120 ms after lastSecond, ticks 0, 1 and 2 pass (0, 50, 100 <
                // 120) and tick 3 waits.
                if (ticks * 50 < System.currentTimeMillis() - lastSecond) {
                    ticks++;
                    tickCount++;
                    frameDelta = System.currentTimeMillis() - frameStartTime;
                    frameStartTime = System.currentTimeMillis();
                    handleInput();
                    updateGame();
                    updateMenu();

                    if (!Umanetto.Menu.isShown()) {
                        Umanetto.Instance.pauseApp();
                    }
                }
            }

            if (EntityList.screenReady && EntityList.finishTime > 0L && System.currentTimeMillis() - EntityList.finishTime > 100L) {
                updateMenu();
                Thread.yield();
            }
        }
    }

    public final int getSpecialLimit() {
        int secondsElapsed;
        // Whole seconds map to tiers 1 to 7. Anything past 780 s returns 0.
        if ((secondsElapsed = (int)(gameTime / 1000L)) <= 40) {
            return 1;
        }
        if (secondsElapsed <= 90) {
            return 2;
        }
        if (secondsElapsed <= 150) {
            return 3;
        }
        if (secondsElapsed <= 300) {
            return 4;
        }
        if (secondsElapsed <= 430) {
            return 5;
        }
        if (secondsElapsed <= 590) {
            return 6;
        }
        if (secondsElapsed <= 780) {
            return 7;
        }
        return 0;
    }

    public final void updateGame() {
        if (!started) {
            phase = 1;
            started = true;
            stateChangeTime = System.currentTimeMillis();
        }

        if (frozen) {
            return;
        }

        elapsedTime += frameDelta;

        if (controlling) {
            // Holding a direction key speeds up the movement
            int speed = moveSpeed;
            long idleMillis;
            // Integer steps on moveSpeed 5: 7 once more than 2 s have passed since lastMoveTime,
            // and 7*8/5 = 11 after more than 5 s.
            if ((idleMillis = System.currentTimeMillis() - lastMoveTime) > 2000L) {
                speed = speed * 3 / 2;
                if (idleMillis > 5000L) {
                    speed = speed * 8 / 5;
                }
            }

            if (Monster.state == 4) {
                if (movingLeft) {
                    movers[currentIndex].moveX(-speed);
                }
                if (movingRight) {
                    movers[currentIndex].moveX(speed);
                }
            }

            // Outside the level end, followPlayer later in the same update overwrites this. So the
            // 40 px lead only lasts while levelEnded is set.
            cameraTarget.x = movers[currentIndex].x - 40;
        }

        int active = 0;
        allDrunk = true;

        for (int i = 0; i < moverCount; i++) {
            movers[i].step();
            // Enemy.drunk is static and read after each step, so the result is the AND of its
            // value after every mover's step. With no movers it stays true.
            allDrunk &= Enemy.drunk;
            if (movers[i].phase > 0 || movers[i].state == 14) {
                active++;
            }
        }

        activeCount = active;

        int currentMoverType;

        // Move a finished mover to the front, keeping the selection on the same mover
        for (int i = 0; i < moverCount; i++) {
            if (!movers[i].finished) {
                continue;
            }

            // The selected type is taken before reordering so that currentIndex can be found again
            // by type afterwards. This relies on each type occurring once, which addOrUpdateMover
            // keeps.
            currentMoverType = movers[currentIndex].type;

            if (i == 0) {
                movers[0].finished = false;
                break;
            }

            Enemy temp = movers[0];
            movers[0] = movers[i];
            for (int j = i; j > 1; j--) {
                movers[j] = movers[j - 1];
            }
            movers[1] = temp;
            movers[0].finished = false;

            for (int j = 0; j < moverCount; j++) {
                if (movers[j].type == currentMoverType) {
                    currentIndex = j;
                }
            }
        }

        // The phase 3 message is shown only once per game, after the timer has started and some
        // mover is active.
        if (timerRunning && activeCount > 0 && phase == 0 && !bonusShown) {
            phase = 3;
            bonusShown = true;
            stateChangeTime = System.currentTimeMillis();
        }

        // gameTime only grows while every mover is drunk. The first time that happens, the phase 2
        // message is shown.
        if (allDrunk) {
            gameTime += frameDelta;
            if (!timerRunning) {
                phase = 2;
                timerRunning = true;
                stateChangeTime = System.currentTimeMillis();
            }
        }

        walker.step();

        // Fires at most once per 30 s boundary of gameTime, and only if the walker is in state 1
        // at that moment. Because lastWalkerSecond starts at 0, second 0 does not trigger on the
        // first pass.
        if (gameTime / 1000L % 30L == 0L && lastWalkerSecond != gameTime / 1000L && walker.state == 1) {
            walker.setIdle();
            lastWalkerSecond = gameTime / 1000L;
        }

        for (int i = 0; i < staticObjectCount; i++) {
            staticObjects[i].updateFrame();
        }

        System.gc();
        if (!levelEnded) {
            followPlayer();
            clampCamera();
        }
    }

    public final void followPlayer() {
        cameraTarget.x = movers[currentIndex].x;
    }

    public final void clampCamera() {
        int oldCameraX = cameraX;
        int oldCameraY = cameraY;

        // The view is placed 30 px right of the target and centred on a 128 px screen, e.g. target
        // 200 gives 166. It is then clamped to 0..622, where 622 = 750 - 128.
        cameraX = cameraTarget.x + 30 - 64;

        if (cameraX < 0) {
            cameraX = 0;
        }

        if (cameraX + 128 >= 750) {
            cameraX = 622;
        }

        // The larger the jump, the faster the camera scrolls
        int step = 1;

        if (Umanetto.abs(oldCameraX - cameraX) > 128) {
            step++;
        }
        if (Umanetto.abs(oldCameraX - cameraX) > 256) {
            step++;
        }
        if (Umanetto.abs(oldCameraX - cameraX) > 640) {
            step += 2;
        }
        if (Umanetto.abs(oldCameraX - cameraX) > 10 * step) {
            if (oldCameraX - cameraX < 0) {
                cameraX = oldCameraX + 10 * step;
            } else {
                cameraX = oldCameraX - 10 * step;
            }
        }

        if (Umanetto.abs(oldCameraY - cameraY) > 20) {
            if (oldCameraY - cameraY < 0) {
                cameraY = oldCameraY + 20;
            } else {
                cameraY = oldCameraY - 20;
            }
        }

        // Any non-negative cameraY ends up as 0 here, so only horizontal scrolling takes effect.
        if (cameraY + 128 >= 128) {
            cameraY = 0;
        }
    }

    /**
     * Snaps at once, with no 30 px offset and no step limit. x 20 gives 0 and x 700 gives 622.
     */
    public final void centerCameraOn(int x) {
        cameraX = x - 64;
        if (cameraX < 0) {
            cameraX = 0;
        }

        if (cameraX + 128 >= 750) {
            cameraX = 622;
        }
    }

    public final void selectNextMover() {
        if (controlling) {
            return;
        }

        int search = currentIndex;
        int best = 10000;
        for (int i = 0; i < moverCount; i++) {
            // Chooses the nearest mover strictly to the right and wraps to the leftmost if there
            // is none. A mover with the same x as the current one is never chosen. Positions are
            // assumed to be below 10000.
            if (movers[i].x > movers[search].x && movers[i].x < best) {
                currentIndex = i;
                best = movers[i].x;
            }
        }

        if (best == 10000) {
            for (int i = 0; i < moverCount; i++) {
                if (movers[i].x < best) {
                    best = movers[i].x;
                    currentIndex = i;
                }
            }
        }
    }

    public final void selectPreviousMover() {
        if (controlling) {
            return;
        }

        int search = currentIndex;
        int best = -10000;
        for (int i = 0; i < moverCount; i++) {
            // Mirror of selectNextMover: nearest mover strictly to the left, wrapping to the
            // rightmost.
            if (movers[i].x < movers[search].x && movers[i].x > best) {
                currentIndex = i;
                best = movers[i].x;
            }
        }

        if (best == -10000) {
            for (int i = 0; i < moverCount; i++) {
                if (movers[i].x > best) {
                    best = movers[i].x;
                    currentIndex = i;
                }
            }
        }
    }

    public final void toggleControlMode() {
        if (controlling) {
            return;
        }
        // Both toggles flip controlMode between 0 and 1 and do nothing while a mover is being
        // controlled.
        controlMode = (controlMode + 1) % 2;
    }

    public final void toggleControlModeAgain() {
        if (controlling) {
            return;
        }
        controlMode = (controlMode + 1) % 2;
    }

    public final void performAction() {
        // Mode 0 starts or ends control of the selected mover. Monster.state follows it, and
        // ending control makes the mover start falling.
        if (controlMode == 0) {
            if (!controlling) {
                controlling = true;
                movers[currentIndex].reset();
                markTick = tickCount;
                liftedType = movers[currentIndex].type;
                Monster.state = 1;
            } else {
                controlling = false;
                cameraTarget.y = 0;
                Monster.state = 0;
                movers[currentIndex].startFall();
            }
        } else if (controlMode == 1) {
            movers[currentIndex].giveDrink();
        }
    }

    public final void handleInput() {
        if (phase > 0) {
            // Any key dismisses a phase message, but only after it has been shown for 1 s.
            if (System.currentTimeMillis() - stateChangeTime > 1000L && EntityList.keyState != 0) {
                phase = 0;
                EntityList.keyState = 0;
            }
            return;
        }

        if (levelEnded && EntityList.keyState != 0) {
            // After the level ends, keys are ignored for 1 s before one returns to the menu.
            if (System.currentTimeMillis() - levelEndTime > 1000L) {
                stopGame();
            }
            return;
        }

        // pendingAction holds the previous update's keyState. So 0x400 pauses only on the update
        // it is first pressed, not while it is held.
        if ((EntityList.pendingAction & 0x400) == 0 && (EntityList.keyState & 0x400) != 0) {
            EntityList.keyState = 0;
            EntityList.pendingAction = 0;
            Umanetto.Instance.pauseApp();
            return;
        }

        if ((EntityList.keyState & 0x80) != 0) {
            movingLeft = true;
            lastMoveTime = System.currentTimeMillis();
            if (EntityList.pendingAction == 0) {
                selectPreviousMover();
            }
        } else {
            movingLeft = false;
        }

        if ((EntityList.keyState & 8) != 0) {
            movingRight = true;
            lastMoveTime = System.currentTimeMillis();
            if (EntityList.pendingAction == 0) {
                selectNextMover();
            }
        } else {
            movingRight = false;
        }

        if ((EntityList.keyState & 2) != 0 && EntityList.pendingAction == 0) {
            toggleControlMode();
        }

        if ((EntityList.keyState & 0x20) != 0 && EntityList.pendingAction == 0) {
            toggleControlModeAgain();
        }

        if ((EntityList.keyState & 0x800) != 0 && EntityList.pendingAction == 0) {
            performAction();
        }

        if ((EntityList.keyState & 0x200) != 0 && EntityList.pendingAction == 0) {
            flipped = !flipped;
        }

        // This is saved for next update's edge checks. The "pendingAction == 0" tests above fire
        // only when no key at all was down on the previous update, while the turning flags follow
        // the held keys directly.
        EntityList.pendingAction = EntityList.keyState;
    }

    public final void updateMenu() {
        Umanetto.Menu.repaintNow();
    }

    public final Enemy getEnemy(int type) {
        for (int i = 0; i < moverCount; i++) {
            if (movers[i].type == type) {
                return movers[i];
            }
        }
        return null;
    }


    static {
        zoneStarts = new int[] {
            10
        };
        zoneEnds = new int[] {
            740
        };
        zoneCount = zoneEnds.length;
        currentIndex = 0;
        moveSpeed = 5;
    }

    public GameProgress() {
        // The capacities fix the limits: 90 static objects, 7 movers and 200 images.
        staticObjects = new Monster[90];
        staticObjectCount = 0;
        movers = new Enemy[7];
        moverCount = 0;
        images = new Image[200];
        controlMode = 0;
        startTime = System.currentTimeMillis();
    }
}
