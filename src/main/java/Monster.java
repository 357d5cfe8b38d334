/*
 * Draws and animates level entities for a 128-pixel-wide view scrolled by GameProgress.cameraX and
 * cameraY. The constructor sets up each entity by type, and some types also set static tile sizes
 * that every instance shares. paint checks isOnScreen, applies the period gate, then picks a
 * drawing helper by type; most helpers go through drawSprite with an image from
 * GameProgress.images. updateFrame animates type 12 and, for type 4, runs the static state machine
 * that lowers the hand to the lifted entity and raises both. Static lifeCount and shaking are
 * shared by all instances and changed by decrementCount, reset, startShaking and stopShaking.
 */
import javax.microedition.lcdui.Graphics;

// Level entity drawn by type: background layers, ground, props and sprites
public final class Monster {
  /**
   * Image index drawn for types 12 and 50–52 and set by the four-argument constructor; paint
   * ignores it for other types.
   */
  public int frame;
  public int period; // drawn only once elapsed / 1000 reaches this
  /**
   * Millisecond base for the timed animations in updateFrame, drawWobbleSprite and types 40/43;
   * the random subtraction staggers entities so they don't animate in step.
   */
  public long startTime;
  /**
   * Chooses both the constructor setup and the paint branch.
   */
  public int type;
  /**
   * How many icons drawStack shows, shared by all entities; only six slots exist, so any value of
   * 6 or more fills them all.
   */
  public static int lifeCount;
  public int x, y;
  /**
   * Zero until drawSprite first measures an image; isOnScreen treats zero as visible.
   */
  public int width;

  public static int groundHeight;
  public static int backgroundTileWidth;
  public static int tileHeight;
  public static int tileWidth;
  public static int groundTileWidth;
  /**
   * Shared wobble flag for types 26, 27, 29, 30 and 32 and the shield view of type 8; kept equal
   * to GameProgress.shaking by startShaking and stopShaking.
   */
  public static boolean shaking;
  /**
   * Net count of entities drawn this pass: paint adds one for each visible entity.
   */
  public static int hitCounter;
  /**
   * Hand state used by updateState and drawHand; static, so every type-4 entity shares one state.
   */
  public static int state = 0;

  static {
    // Holiday dates and their greetings (not used)
    String[] dates = {"31 \u0434\u0435\u043a\u0430\u0431\u0440\u044f", "7 \u044f\u043d\u0432\u0430\u0440\u044f",
        "14 \u044f\u043d\u0432\u0430\u0440\u044f", "14 \u0444\u0435\u0432\u0440\u0430\u043b\u044f",
        "23 \u0444\u0435\u0432\u0440\u0430\u043b\u044f", "8 \u043c\u0430\u0440\u0442\u0430",
        "1 \u0430\u043f\u0440\u0435\u043b\u044f", "12 \u0430\u043f\u0440\u0435\u043b\u044f",
        "1 \u043c\u0430\u044f", "9 \u043c\u0430\u044f", "12 \u0438\u044e\u043d\u044f",
        "1 \u0441\u0435\u043d\u0442\u0435\u0431\u0440\u044f", "4 \u043d\u043e\u044f\u0431\u0440\u044f", ""};
    String[] greetings = {"\u0421 \u041d\u041e\u0412\u042b\u041c \u0413\u041e\u0414\u041e\u041c",
        "\u0420\u041e\u0416\u0414\u0415\u0421\u0422\u0412\u041e",
        "\u0421\u0422\u0410\u0420\u042b\u0419 \u041d\u041e\u0412\u042b\u0419 \u0413\u041e\u0414",
        "\u0414\u0415\u041d\u042c \u041b\u042e\u0411\u0412\u0418",
        "\u0414\u0415\u041d\u042c \u041c\u0423\u0416\u0427\u0418\u041d",
        "\u0416\u0415\u041d\u0421\u041a\u0418\u0419 \u0414\u0415\u041d\u042c",
        "\u0414\u0415\u041d\u042c \u0428\u0423\u0422\u041e\u041a",
        "\u0414\u0415\u041d\u042c \u041a\u041e\u0421\u041c\u041e\u041d\u0410\u0412\u0422\u0418\u041a\u0418",
        "\u0414\u0415\u041d\u042c \u0422\u0420\u0423\u0414\u0410",
        "\u0414\u0415\u041d\u042c \u041f\u041e\u0411\u0415\u0414\u042b",
        "\u0414\u0415\u041d\u042c \u041d\u0415\u0417\u0410\u0412\u0418\u0421\u0418\u041c\u041e\u0421\u0422\u0418",
        "\u0414\u0415\u041d\u042c \u0417\u041d\u0410\u041d\u0418\u0419",
        "\u0414\u0415\u041d\u042c \u0415\u0414\u0418\u041d\u0421\u0422\u0412\u0410", ""};
  }

  public Monster(int type, int x, int y) {
    this.type = type;
    this.x = x;
    this.y = y;
    switch (this.type) {
      case 1: {
        initLayerOne();
        break;
      }
      case 2: {
        initLayerThree();
        break;
      }
      case 4: {
        // Registers this entity as the hand and pins it to the top row. updateState later
        // moves it down from there.
        GameProgress.cameraTarget = this;
        this.y = 0;
        break;
      }
      case 6: {
        lifeCount = 12;
        break;
      }
      case 12: {
        // Gives an initial frame near 13–15; updateFrame later recomputes it with abs, keeping it
        // in that range.
        frame = 13 + Umanetto.nextInt() % 3;
        startTime = (int) (GameProgress.frameStartTime - Umanetto.nextInt() % 2000) - 200;
        break;
      }
      case 7: {
        // Type 7 is stored as 14, so these entities paint through drawBonus rather than the type-7
        // branch.
        this.type = 14;
        break;
      }
      case 13: {
        GameProgress.walkerStop = this;
        break;
      }
      case 50:
      case 51:
      case 52: {
        // Types 50, 51 and 52 map to images 77, 78 and 79.
        frame = 27 + this.type;
        break;
      }
      case 16: {
        initLayerTwo();
        break;
      }
      default: {
        break;
      }
    }
    // Runs for every type after the switch, so it replaces any startTime set inside a case.
    startTime = System.currentTimeMillis() - Umanetto.nextInt() % 2000 - 500L;
  }

  /**
   * Skips the type switch, so none of the static layer sizes or the camera or walker links are set
   * here.
   */
  public Monster(int type, int x, int y, int period) {
    this.x = x;
    this.y = y;
    this.type = type;
    frame = 27 + this.type;
    startTime = System.currentTimeMillis() - Umanetto.nextInt() % 2000 - 500L;
    // A non-zero period hides the entity until GameProgress.elapsedTime reaches that many seconds.
    this.period = period;
  }

  /**
   * Static sizes read by drawScrollingBackground; a type-1 entity must exist before any background
   * is painted or the modulo divides by zero.
   */
  public final void initLayerOne() {
    backgroundTileWidth = 20;
    groundHeight = 25;
  }

  public final void initLayerTwo() {
    // Depends on groundHeight, so a type-1 entity must be built before type 16. With 25 this gives
    // y = 103.
    y = 128 - groundHeight;
    groundTileWidth = 38;
  }

  /**
   * Sets the 24×24 tile grid read by drawTiles.
   */
  public final void initLayerThree() {
    tileWidth = 24;
    tileHeight = 24;
  }

  /**
   * Draws only type 10, with image 10 at its stored position, without the shift that paint applies
   * to type 10.
   */
  public final void paintEntity(Graphics g) {
    switch (type) {
      case 10: {
        drawSprite(g, 10);
        return;
      }
      default: {
        return;
      }
    }
  }

  public final boolean isOnScreen() {
    // Background and tile layers ignore the camera and always draw.
    if (type == 1 || type == 2) {
      return true;
    }
    // The decrement cancels the increment paint makes next, so entities of unknown width are drawn
    // but leave hitCounter unchanged. drawGround, drawTiles, drawBanner and drawHand never set
    // width.
    if (width == 0) {
      hitCounter--;
      return true;
    }
    // Three probes test the left edge, right edge and middle, each shifted by 10, against a
    // 128-pixel-wide view starting at cameraX.
    if (x - 10 > GameProgress.cameraX && x - 10 < GameProgress.cameraX + 128) {
      return true;
    }
    if (x + width + 10 > GameProgress.cameraX && x + width + 10 < GameProgress.cameraX + 128) {
      return true;
    }
    if (x + width / 2 + 10 > GameProgress.cameraX && x + width / 2 + 10 < GameProgress.cameraX + 128) {
      return true;
    }
    return false;
  }

  /**
   * Fills up to six slots in column order (two rows per column), stopping once lifeCount icons are
   * placed; with lifeCount 4 the first two columns are full and the third is empty.
   */
  public final void drawStack(Graphics g) {
    int drawn = 0;
    for (int i = 0; i < 3; i++) {
      for (int j = 0; j < 2; j++) {
        if (drawn < lifeCount) {
          // Columns are 8 px apart and rows 7 px apart, stacking upward.
          g.drawImage(GameProgress.images[70], x + i * 8 - GameProgress.cameraX + 10, y - j * 7 - GameProgress.cameraY - 16, Umanetto.LEFTTOP);
        }
        // Counts slots even when nothing is drawn, so the loop always visits all six.
        drawn++;
      }
    }
  }

  /**
   * Image 106 is an arm segment and 104 the end piece in control mode 0; any other mode draws a
   * fixed pose with 114. When controlling with state 0 or above 4, nothing is drawn.
   */
  public final void drawHand(Graphics g) {
    if (GameProgress.controlMode == 0) {
      if (!GameProgress.controlling) {
        g.drawImage(GameProgress.images[106], x - GameProgress.cameraX + 10, y - GameProgress.cameraY - 3, Umanetto.LEFTTOP);
        g.drawImage(GameProgress.images[106], x - GameProgress.cameraX + 10, y - GameProgress.cameraY, Umanetto.LEFTTOP);
        g.drawImage(GameProgress.images[104], x - GameProgress.cameraX - 2, y - GameProgress.cameraY + 13, Umanetto.LEFTTOP);
      } else if (state == 1 || state == 2) {
        // Draws y / 3 + 2 segments 3 px apart up from y; with y 30 that is 12 segments, the top at
        // y − 33, so the arm reaches the top row.
        for (int i = y / 3 + 1; i >= 0; --i) {
          g.drawImage(GameProgress.images[106], x - GameProgress.cameraX + 10, y - GameProgress.cameraY - i * 3, Umanetto.LEFTTOP);
        }
        g.drawImage(GameProgress.images[104], x - GameProgress.cameraX - 2, y - GameProgress.cameraY + 13, Umanetto.LEFTTOP);
      } else if (state == 3) {
        for (int i = y / 3 + 1; i >= 0; --i) {
          g.drawImage(GameProgress.images[106], x - GameProgress.cameraX + 10, y - GameProgress.cameraY - i * 3, Umanetto.LEFTTOP);
        }
        g.drawImage(GameProgress.images[104], x - GameProgress.cameraX - 2, y - GameProgress.cameraY + 13, Umanetto.LEFTTOP);
      } else if (state == 4) {
        g.drawImage(GameProgress.images[106], x - GameProgress.cameraX + 10, y - GameProgress.cameraY - 3, Umanetto.LEFTTOP);
        g.drawImage(GameProgress.images[106], x - GameProgress.cameraX + 10, y - GameProgress.cameraY, Umanetto.LEFTTOP);
        g.drawImage(GameProgress.images[104], x - GameProgress.cameraX - 2, y - GameProgress.cameraY + 13, Umanetto.LEFTTOP);
      }
    } else {
      g.drawImage(GameProgress.images[106], x - GameProgress.cameraX + 10, y - GameProgress.cameraY, Umanetto.LEFTTOP);
      g.drawImage(GameProgress.images[106], x - GameProgress.cameraX + 10, y - GameProgress.cameraY + 13, Umanetto.LEFTTOP);
      g.drawImage(GameProgress.images[114], x - GameProgress.cameraX, y - GameProgress.cameraY + 13, Umanetto.LEFTTOP);
    }
  }

  /**
   * Order matters: visibility first, then hitCounter, then the period gate. With period 5 an
   * entity stays hidden until elapsedTime reaches 5000, since 4999 / 1000 is 4.
   */
  public final void paint(Graphics g) {
    int step;
    if (!isOnScreen()) {
      return;
    }
    hitCounter++;
    if (period != 0 && GameProgress.elapsedTime / 1000L < period) {
      return;
    }
    switch (type) {
      case 1: {
        drawScrollingBackground(g);
        return;
      }
      case 16: {
        drawGround(g);
        return;
      }
      case 2: {
        drawTiles(g);
        return;
      }
      case 4: {
        drawHand(g);
        return;
      }
      case 5: {
        drawSprite(g, 9);
        return;
      }
      case 14: {
        drawBonus(g);
        return;
      }
      case 9: {
        drawHoldSprite(g);
        return;
      }
      case 6: {
        drawBanner(g);
        return;
      }
      case 7: {
        drawSprite(g, 66);
        return;
      }
      case 8: {
        if (!shaking) {
          drawSprite(g, 49);
          return;
        }
        // The shaking view uses only the first wobble offset, a fixed (+3, −2).
        drawShield(g);
        return;
      }
      case 10: {
        // Shifts the entity for drawing, then undoes the shift, so its stored position never
        // changes.
        x += 32;
        y -= 14;
        drawSprite(g, 11);
        x -= 32;
        y += 14;
        return;
      }
      case 11: {
        // Shown only while the walker's frame is 0, 1 or 2.
        if (GameProgress.walker.frame != 0 && GameProgress.walker.frame != 1 && GameProgress.walker.frame != 2) {
          return;
        }
        drawSprite(g, 12);
        return;
      }
      case 12: {
        drawSprite(g, frame);
        return;
      }
      case 13: {
        drawSprite(g, 16);
        return;
      }
      case 50:
      case 51:
      case 52: {
        drawSprite(g, frame);
        return;
      }
      case 17: {
        drawSprite(g, 56);
        return;
      }
      case 18: {
        drawSprite(g, 55);
        return;
      }
      case 19: {
        drawSprite(g, 54);
        return;
      }
      case 20: {
        drawSprite(g, 29);
        return;
      }
      case 21: {
        return;
      }
      case 22: {
        drawSprite(g, 57);
        return;
      }
      case 30: {
        if (shaking) {
          drawWobbleSprite(g, 72);
          return;
        }
        drawSprite(g, 72);
        return;
      }
      case 24: {
        drawSprite(g, 84);
        return;
      }
      case 31: {
        drawSprite(g, 91);
        return;
      }
      case 28: {
        drawSprite(g, 71);
        return;
      }
      case 29: {
        if (shaking) {
          drawWobbleSprite(g, 89);
          return;
        }
        drawSprite(g, 89);
        return;
      }
      case 32: {
        if (shaking) {
          drawWobbleSprite(g, 83);
          return;
        }
        drawSprite(g, 83);
        return;
      }
      case 33: {
        drawSprite(g, 74);
        return;
      }
      case 34: {
        drawSprite(g, 73);
        return;
      }
      case 25: {
        drawSprite(g, 75);
        return;
      }
      case 26: {
        if (shaking) {
          drawWobbleSprite(g, 76);
          return;
        }
        drawSprite(g, 76);
        return;
      }
      case 27: {
        if (shaking) {
          drawWobbleSprite(g, 90);
          return;
        }
        drawSprite(g, 90);
        return;
      }
      case 100: {
        // Both checks can apply to one frame set: 157 draws for walker frames 0–2, and 146 for
        // frames 11 and 12.
        if (GameProgress.walker.frame == 0 || GameProgress.walker.frame == 1 || GameProgress.walker.frame == 2) {
          drawSprite(g, 157);
        }
        if (GameProgress.walker.frame != 11 && GameProgress.walker.frame != 12) {
          return;
        }
        drawSprite(g, 146);
        return;
      }
      case 3: {
        drawSprite(g, 2);
        return;
      }
      case 39:
      case 44: {
        if (GameProgress.walker.frame != 11 && GameProgress.walker.frame == 8) {
          return;
        }
        return;
      }
      case 38: {
        // Shown only for walker frames 4 and 9.
        if (GameProgress.walker.frame != 4 && GameProgress.walker.frame != 9) {
          return;
        }
        drawSprite(g, 143);
        return;
      }
      case 42: {
        if (GameProgress.walker.frame == 3) {
          drawSprite(g, 145);
          return;
        }
        return;
      }
      case 35: {
        if (GameProgress.walker.frame == 5) {
          drawSprite(g, 144);
          return;
        }
        return;
      }
      case 36: {
        if (GameProgress.walker.frame == 6) {
          drawSprite(g, 142);
          return;
        }
        return;
      }
      case 37: {
        if (GameProgress.walker.frame == 12) {
          drawSprite(g, 141);
          return;
        }
        return;
      }
      case 43:
      case 40: {
        if (GameProgress.walker.frame == 10 || GameProgress.walker.frame == 7) {
          drawSprite(g, 153);
          // Advances one step per 200 ms; with 650 ms elapsed, ticks is 3 and step 3 draws image
          // 156 offset by (+41, −38). Step 0 draws only image 153.
          int ticks = (int) ((System.currentTimeMillis() - startTime) / 200L);
          if ((step = Umanetto.abs(ticks) % 4) > 0) {
            x += dxTable[step - 1];
            y -= dyTable[step - 1];
            // The base image 153 is drawn first, so the offset overlay 154–156 appears on top; x
            // and y are restored afterwards.
            drawSprite(g, 153 + step);
            x -= dxTable[step - 1];
            y += dyTable[step - 1];
          }
        }
        return;
      }
      case 15: {
        drawBanner(g);
        return;
      }
      default: {
        return;
      }
    }
  }

  /**
   * Never goes below zero, so repeated calls past empty are harmless.
   */
  public static final void decrementCount() {
    if (lifeCount > 0) {
      --lifeCount;
    }
  }

  /**
   * Draws image 52 by its bottom-left corner, then overlays 51 by its top-left, 5 px to the left,
   * only if loaded.
   */
  public final void drawBonus(Graphics g) {
    drawSprite(g, 52);
    if (GameProgress.images[51] != null) {
      g.drawImage(GameProgress.images[51], x - GameProgress.cameraX - 5, y - GameProgress.cameraY, Umanetto.LEFTTOP);
    }
  }

  public final void drawHoldSprite(Graphics g) {
    int n;
    if (GameProgress.armed && EntityList.scene.getEnemy(6).phase == 4) {
      n = (int) ((System.currentTimeMillis() - GameProgress.startTime) * 4L) / 2000;
      if (n > 2) {
        drawSprite(g, 48);
      } else {
        drawSprite(g, 48);
      }
    } else {
      drawSprite(g, 48);
    }
  }

  /**
   * Image 68 is raised by its own height so its bottom sits at y; the stack is drawn next and
   * image 69 last, on top of the icons.
   */
  public final void drawBanner(Graphics g) {
    g.drawImage(GameProgress.images[68], x - GameProgress.cameraX, y - GameProgress.cameraY - GameProgress.images[68].getHeight(), Umanetto.LEFTTOP);
    drawStack(g);
    g.drawImage(GameProgress.images[69], x - GameProgress.cameraX + 20, y - GameProgress.cameraY - GameProgress.images[69].getHeight() + 6, Umanetto.LEFTTOP);
  }

  /**
   * An instance method, but it resets the shared shake flags and the shared lifeCount for every
   * entity.
   */
  public final void reset() {
    stopShaking();
    lifeCount = 12;
  }

  /**
   * Sets both flags together so this class and GameProgress agree on shaking.
   */
  public static final void startShaking() {
    shaking = true;
    GameProgress.shaking = true;
  }

  public static final void stopShaking() {
    shaking = false;
    GameProgress.shaking = false;
  }

  /**
   * Offsets for the type-40/43 overlay, indexed by step − 1; y is raised by the dy value.
   */
  public static final int[] dxTable = {40, 39, 41};
  public static final int[] dyTable = {39, 38, 38};
  /**
   * Pixels per update the hand moves down in state 1.
   */
  public static int moveSpeed = 3;
  public static int fallSpeed = 2; // step per tick in state 3
  public static int waitTicks = 5; // ticks to wait in state 2
  /**
   * The hand stops descending once it is this close above the partner's y.
   */
  public static int stopGap = 100;

  public final void drawShield(Graphics g) {
    g.drawImage(GameProgress.images[49], x - GameProgress.cameraX + wobbleX[0], y - GameProgress.cameraY + wobbleY[0], 36);
  }

  /**
   * Called per update; only types 12 and 4 change here. Type 12 cycles frames 13–15 every 250 ms:
   * at 600 ms it shows 15, and at 750 ms it wraps to 13.
   */
  public final void updateFrame() {
    if (type == 12) {
      frame = 13 + Umanetto.abs((int) (GameProgress.frameStartTime - startTime)) / 250 % 3;
    } else if (type == 4) {
      updateState();
    }
  }

  // States: 1 = move until stopGap short of the partner, 2 = wait waitTicks,
  //         3 = move up together with the partner, 4 = finished
  public final void updateState() {
    // Nothing advances while the game is inactive, and state is static, so all hand entities
    // share it.
    if (!GameProgress.controlling) return;

    if (state == 1) {
      // The partner is looked up by GameProgress.liftedType on each update. With partner y 150 and
      // hand y 48, the hand moves to 51, then 151 ≥ 150 switches to state 2.
      if (y + stopGap < EntityList.scene.getEnemy(GameProgress.liftedType).y) {
        y += moveSpeed;
      } else if (state == 1) {
        state = 2;
        // Records the tick that state 2 counts waitTicks from.
        GameProgress.markTick = GameProgress.tickCount;
      }
    } else if (state == 2) {
      // Waits waitTicks ticks after the mark, then lifts the partner entity and starts the climb.
      if (GameProgress.tickCount >= GameProgress.markTick + waitTicks && state == 2) {
        state = 3;
        GameProgress.markTick = GameProgress.tickCount;
        EntityList.scene.getEnemy(GameProgress.liftedType).lift();
      }
    } else if (state == 3) {
      // Hand and partner rise by the same amount, keeping their gap, until the hand reaches y ≤ 0.
      if (y > 0) {
        y -= fallSpeed;
        EntityList.scene.getEnemy(GameProgress.liftedType).y -= fallSpeed;
      } else if (state == 3) {
        state = 4;
      }
    }
  }

  // --- Sprite drawing helpers ---

  public final void drawSprite(Graphics g, int imgIdx) {
    // Unloaded images are skipped silently, and width stays unmeasured.
    if (GameProgress.images[imgIdx] == null) return;
    // Width is fixed by the first image drawn; later images of another size do not change it.
    if (width == 0) width = GameProgress.images[imgIdx].getWidth();
    // Anchor 36 is Graphics.LEFT | Graphics.BOTTOM, so y is the sprite's bottom edge.
    g.drawImage(GameProgress.images[imgIdx], x - GameProgress.cameraX,
        y - GameProgress.cameraY, 36);
  }

  /**
   * Offsets that drawWobbleSprite cycles through, paired by index with wobbleY.
   */
  public static final int[] wobbleX = {3, 1, -3};
  public static final int[] wobbleY = {-2, 3, 0};

  public final void drawWobbleSprite(Graphics g, int imgIdx) {
    // Changes offset every 300 ms; with 700 ms elapsed the index is 2, shifting by (−3, 0).
    int index = (int) ((System.currentTimeMillis() - startTime) / 300L % 3L);
    g.drawImage(GameProgress.images[imgIdx], x - GameProgress.cameraX + wobbleX[index],
        y - GameProgress.cameraY + wobbleY[index], 36);
  }

  public final void drawScrollingBackground(Graphics g) {
    // Offset stays in (−backgroundTileWidth, 0], so tiles scroll smoothly. backgroundTileWidth must
    // be non-zero before painting.
    int offset = -(GameProgress.cameraX % backgroundTileWidth);
    // One extra tile covers the partial first tile: with width 20, 1 + 148 / 20 gives 8 tiles, 160
    // px. They sit bottom-anchored on y 128, the bottom of the view.
    int count = 1 + (128 + backgroundTileWidth) / backgroundTileWidth;
    for (int k = 0; k < count; k++) {
      g.drawImage(GameProgress.images[1], offset + k * backgroundTileWidth, 128, 36);
    }
  }

  public final void drawGround(Graphics g) {
    int offset = -(GameProgress.cameraX % groundTileWidth);
    // With width 38 this is 5 tiles, 190 px, enough to reach past 128 even when the offset is −37.
    // The tiles' bottoms sit on the entity's y.
    int count = 1 + (128 + groundTileWidth) / groundTileWidth;
    for (int k = 0; k < count; k++) {
      g.drawImage(GameProgress.images[50], offset + k * groundTileWidth, y, 36);
    }
  }

  public final void drawTiles(Graphics g) {
    int offset = -(GameProgress.cameraX % tileWidth);
    // With 24-px tiles this gives 7 columns and 1 + 128 / 24 = 6 rows (144 px). Rows start at 0
    // and ignore cameraY, so the grid scrolls only horizontally.
    int nx = 1 + (128 + tileWidth) / tileWidth;
    int ny = 1 + 128 / tileHeight;
    for (int col = 0; col < nx; ++col) {
      for (int row = 0; row < ny; ++row) {
        g.drawImage(GameProgress.images[0], offset + col * tileWidth, row * tileHeight, Umanetto.LEFTTOP);
      }
    }
  }
}
