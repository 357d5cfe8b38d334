/*
 * Runs the splash sequence, the menus and the score, info and goal screens on a full-screen MIDP
 * canvas, and turns in-game key presses into a one-bit game key mask. The constructor detects soft
 * keys, centers a 128x128 view, opens the record store and loads images. It then starts a thread
 * whose run loop repaints until the splash time ends, switches to the main menu and stops. Each
 * screen is drawn into a 128x128 back buffer chosen by screenState, then copied into the clipped,
 * translated view. Seven scores and the sound flag share one record that is rewritten whole on
 * every save.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public final class EntityList extends Canvas implements Runnable {
    
public static Image logoImage, backgroundImage, splashImage; 

public static GameProgress scene; 

/**
 * Values used: 0 splash, 1 main menu, 2 resume menu, 3 scores, 4 info, 5 goal; any other value
 * paints nothing.
 */
public static int screenState;
/**
 * Created lazily on first paint and set to null when a game is resumed, so the next paint makes a
 * fresh one.
 */
public static Image backBuffer; 

private static String[] menuItems;
private static int selectedIndex; 
/**
 * True while the splash loop in run is active; keyPressed and keyReleased ignore every key until
 * it turns false.
 */
public static boolean running; 
/**
 * Page 1 or 2 of the info screen.
 */
public static int infoPage; 
public static boolean gameInProgress; 
private static Thread loopThread; 

/**
 * Top-left corner of the 128x128 view on the real screen.
 */
public static int offsetX, offsetY, screenWidth, screenHeight; 

public static RecordStore recordStore = null; 
/**
 * Eight slots, but only the first seven are saved and shown; slot 7 is scratch space for
 * addScore's insertion.
 */
public static int[] highScores = {
    0,
    0,
    0,
    0,
    0,
    0,
    0,
    0
};
public static boolean soundEnabled = true; 

public static int softKey1Code, softKey2Code;

public static boolean screenReady;
// bit mask of the currently pressed game key
public static int keyState; 
public static int pendingAction; 
/**
 * Makes the next paint clear the whole screen to black, including the area outside the view.
 */
public static boolean needsRepaint;
public static long finishTime;

/**
 * Tries each check in turn: the Siemens and Motorola class probes return early, and otherwise
 * later matches overwrite earlier ones, so the key-name scan has the final say.
 */
public final void detectSoftKeys() {
	softKey2Code=0;
	softKey1Code=0;
	
try {
	// Siemens
	Class.forName("com.siemens.mp.game.Light");
	softKey1Code = -1;
	softKey2Code = -4;
	return;
} catch (ClassNotFoundException e) {}

try {
	// Motorola
	Class.forName("com.motorola.phonebook.PhoneBookRecord");
	// On Motorola, the name of key -21 decides between negative and positive soft key codes.
	if (getKeyName(-21).toUpperCase().indexOf("SOFT") >= 0 ) {
		softKey1Code=-21;
		softKey2Code=-22;
	} else {
		softKey1Code=21;
		softKey2Code=22;
	}
	return;
} catch (ClassNotFoundException e) {}

try {
	if ( getKeyName(21).toUpperCase().indexOf("SOFT") >= 0 ) {
		softKey1Code = 21;
		softKey2Code = 22;
	}
	// If both 21 and -6 are named as soft keys, this later check wins with -6 and -7.
	if ( getKeyName(-6).toUpperCase().indexOf("SOFT") >= 0 ) {
		softKey1Code = -6;
		softKey2Code = -7;
	}
} catch (Exception e) {
}

// scan all key codes for names of soft keys
for (int i = -127 ; i < 127; ++i) { 
	try {
		// "SOFT" is matched case-insensitively, but the digit is matched as written; a name
		// holding both "1" and "2" sets both codes, and the highest matching code in the range
		// wins.
		if ( getKeyName(i).toUpperCase().indexOf("SOFT") >= 0 ) {
			if ( getKeyName(i).indexOf("1") >= 0 ) {
				softKey1Code = i;
			}
			if ( getKeyName(i).indexOf("2") >= 0 ) {
				softKey2Code = i;
			}
		}
	} catch (Exception e) {
		// An invalid code gives the defaults only to keys not yet found.
		if (softKey1Code == 0)
			softKey1Code = -6;
		if (softKey2Code == 0)
			softKey2Code = -7;
	}
}
}

/**
 * Order matters: soft keys and view offsets come first, scores and images are loaded before the
 * loop thread starts, and the scene is created last.
 */
public EntityList() {
	
	keyState = 0;
	setFullScreenMode(true);
	screenState = 0;
	detectSoftKeys();

	screenWidth = getWidth();
	screenHeight = getHeight(); 
	// A 240-pixel-wide screen gives 120 - 64 = 56, centering the view.
	offsetX = screenWidth / 2 - 64;
	offsetY = screenHeight / 2 - 64;
	
	// A screen narrower than 124 pins the view to 0; at exactly 124 the offset is 62 - 64 = -2.
	if (screenWidth + 4 < 128) 
		offsetX = 0;
	if (screenHeight + 4 < 128) 
		offsetY = 0;
	int recordCount = 0;
	try {
		recordStore = RecordStore.openRecordStore("Umanetto_01", true);
		recordCount = recordStore.getNumRecords();
    }
    catch (Exception e) { 
    }
    // Exactly one record is expected; any other count, including 0 after a failed open, resets the
    // scores and writes a fresh record.
    if (recordCount != 1)
		clearScores();
    else
    	loadScores();
	
	loadImages(); 
	
	loopThread = new Thread(this); 
	loopThread.start();

	screenReady = true; 
    // The second main-menu item shows the current sound state taken from the loaded record.
    if (soundEnabled) 
		Umanetto.MenuMain[1] = Umanetto.Localization.getText(LocalText.TEXT_sound_on);
	else
		Umanetto.MenuMain[1] = Umanetto.Localization.getText(27);
	scene = new GameProgress();
	scene.start(); 
	// Cleared right after start; only the resume item in handleMenuKey sets it true again.
	GameProgress.running = false; 
	screenReady = true; 
	Umanetto.PlayMusic();
	}

public final void paint(final Graphics graphics) {
	final Graphics backBufferGraphics;
	// Done once per request, so the black fill does not repeat every frame.
	if (needsRepaint) {
		graphics.setColor(0);
		graphics.fillRect(0, 0, 320, 480);
		needsRepaint = false;
	}
	if (backBuffer == null) 
		backBuffer = Image.createImage(128, 128);
	backBufferGraphics = backBuffer.getGraphics();
	paintCurrent(backBufferGraphics);
	// Clip and translate are applied after the buffer is drawn, so drawing at 0,0 lands at the
	// view offset and nothing spills past the 128 square.
	setupClip(graphics);
	graphics.drawImage(backBuffer, 0, 0, Umanetto.LEFTTOP); 
	}

public final void drawProgress(final Graphics graphics) {
	graphics.setColor(8947848);
	graphics.fillRect(32, 118, 64, 10);
	graphics.setColor(16711680);
	// Multiplying before dividing keeps integer precision. For example, loadingIndex 3 of 6 gives a
	// 30-pixel bar inside the 60-pixel track.
	graphics.fillRect(34, 120, 60 * GameProgress.loadingIndex / GameProgress.loadingMax, 6);
}

/**
 * Priority is the loading bar, then the scene while a game runs (screenReady false), then the
 * screen picked by screenState.
 */
public final void paintCurrent(final Graphics g) {
	if (Umanetto.loading) {
		drawProgress(g);
		return;
	}
	if (scene != null && !screenReady) {
		scene.drawScene(g);
		return;
	}
	if (!screenReady) 
		return; 
	switch (screenState) {
	default:
		return;
	case 0:
		drawSplash(g);
		return;
	case 1:
	case 2:
		drawMenuScreen(g);
		return;
	case 3:
		drawScoreScreen(g);
		return;
	case 4:
		drawInfoScreen(g);
		return;
	case 5:
		drawGoalScreen(g);
		return;
	}
	}

private void setupClip(final Graphics graphics) {
	graphics.setClip(offsetX, offsetY, 128, 128);
	graphics.translate(offsetX, offsetY);
	}

/**
 * There are two time thresholds. After SHOW_LOGO_TIME the logo and background are dropped, so
 * drawSplash falls through to splashImage. After SHOW_TIME the level is prepared, the main menu is
 * shown and the loop ends. serviceRepaints inside repaintNow paces each pass to a finished paint.
 */
public final void run() {
	final long startTime = System.currentTimeMillis(); 
	int imagesLoaded = 0; 
	running = true; 
	needsRepaint = true; 
	while (running) {
		if (imagesLoaded == 0) { 
			if (System.currentTimeMillis() - startTime > Umanetto.SHOW_LOGO_TIME) { 
				needsRepaint = true; 
				logoImage = null; 
				backgroundImage = null; 
				imagesLoaded = 1; 
				System.gc(); 
				Thread.yield(); 
				repaintNow(); 
			}
		}
		if (System.currentTimeMillis() - startTime > Umanetto.SHOW_TIME) { 
			try {
			splashImage = null; 
			System.gc(); 
			scene.initLevel(); 
			screenReady = true; 
			GameProgress.running = false; 
			// Centers the camera at cameraX + 34.
			scene.centerCameraOn(GameProgress.cameraX + 64 - 30);   
			}
			catch (Exception e) {}
			// Runs even if level setup throws, because that exception is swallowed, so the menu
			// always appears.
			showMainMenu(); 
			Thread.yield(); 
			running = false; 
			needsRepaint = true; 
			finishTime = System.currentTimeMillis(); 
		}
		Thread.yield(); 
		repaintNow(); 
	}
}

public static final void clearScores() {
	try {
		for (int i = 0; i < highScores.length; i++) 
			highScores[i] = 0; 
		saveScores(); 
		return; 
	}
	catch (Exception e) {}
}

/**
 * Keeps the list in descending order by insertion. With 50,40,30 and the rest 0, adding 35 bubbles
 * up from slot 7 past the zeros and 30, stops under 40, and gives 50,40,35,30,0,0,0. A tie stays
 * below the existing entry because the comparison is strict.
 */
public static final void addScore(final int value) { 
	int k; 
	highScores[7] = value; 
	for (k = 7; k > 0 && highScores[k] > highScores[k - 1]; k--) {  
		int temp = highScores[k - 1];
		highScores[k - 1] = highScores[k]; 
		highScores[k] = temp; 
	}
	try {
		saveScores();
		return; 
	}
	catch (Exception e) {}
}

public static final void loadScores() {
	try {
		// The record is seven ints then one boolean, 29 bytes in all; any read failure resets
		// every score.
		int recordSize = recordStore.getRecordSize(1);
		if (recordSize > 0) {
			final ByteArrayInputStream bais = new ByteArrayInputStream(recordStore.getRecord(1));
			final DataInputStream dis = new DataInputStream(bais);
			for (int i = 0; i < 7; i++) 
				highScores[i] = dis.readInt(); 
			soundEnabled = dis.readBoolean();
			dis.close();
			bais.close();
		}
	}
	catch (Exception e) {
		clearScores();
	}
}

public final void showMainMenu() { 
	gameInProgress = false; 
	logoImage = null; 
	System.gc(); 
	screenState = 1;
	setMenu(Umanetto.MenuMain); 
}

/**
 * Deleting and recreating the store makes the single new record take ID 1, which loadScores reads.
 * Any failure is ignored silently and leaves the old data as it was.
 */
public static final void saveScores() { 
	try {
		if (recordStore.getNumRecords() > 0) {
			recordStore.closeRecordStore();
			RecordStore.deleteRecordStore("Umanetto_01");
			recordStore = RecordStore.openRecordStore("Umanetto_01", true); 
		}
		final ByteArrayOutputStream baos = new ByteArrayOutputStream();
		final DataOutputStream dos = new DataOutputStream(baos);
		for (int i = 0; i < 7; i++) 
			dos.writeInt(highScores[i]);
		dos.writeBoolean(soundEnabled); 
		dos.flush();
		final byte[] byteArray = baos.toByteArray();
		recordStore.addRecord(byteArray, 0, byteArray.length);
		dos.close();
		baos.close();
		return; 
	}
	catch (Exception e) { 
	}
}

private void setMenu(final String[] menu) { 
	menuItems = menu; 
	selectedIndex = 0; 
}

private void drawInfoScreen(final Graphics graphics) {
	graphics.setColor(13215584);
	graphics.fillRect(0, 0, 240, 320);
	int k= 0; 
	// Lines are 11 pixels apart. With 6 lines, the first sits at 10 + (64 - 3*8) - 22 = 28.
	if (infoPage == 1) {
		for (k = 0; k < Umanetto.Info.length; k++) { 
			Umanetto.drawStringImage(graphics, Umanetto.Info[k], 64, 10 + (64 - Umanetto.Info.length / 2 * 8) + (k - 2) * 11, Graphics.HCENTER | Graphics.VCENTER);
		}
		return; 
	}
	for (k = 0; k < Umanetto.Info1.length; k++) {
		Umanetto.drawStringImage(graphics, Umanetto.Info1[k], 64, 10 + (64 - Umanetto.Info1.length / 2 * 8) + (k - 2) * 11, Graphics.HCENTER | Graphics.VCENTER);
	}
}

private void drawMenuScreen(final Graphics g) {
	g.setColor(0);
	g.fillRect(0, 0, 240, 320);
	scene.drawScene(g); 
	scene.drawFrame(g, 4, 4, 120, 120); 
	// Items are 13 pixels apart from y 22, with the cursor image at x 34, two pixels above the
	// selected item.
	for (int k = 0; k < menuItems.length; k++) {
		Umanetto.drawStringImage(g, menuItems[k], 69, 22 + k * 13, Graphics.HCENTER | Graphics.VCENTER);
		if (k == selectedIndex) 
			g.drawImage(GameProgress.images[78], 34, 22 + k * 13 - 2, Graphics.LEFT | Graphics.VCENTER);
	}
}

private void drawSplash(final Graphics g) {
	g.setColor(0);
	g.fillRect(0, 0, 240, 320);
	// Logo phase while logoImage is set; after run clears it, only the centered splash image
	// remains.
	if (logoImage != null) {
		if (backgroundImage != null) 
			g.drawImage(backgroundImage, 17, 0, Umanetto.LEFTTOP);
		if (logoImage != null) 
			g.drawImage(logoImage, 64, 97, Graphics.HCENTER | Graphics.VCENTER);
		return;
	}
	if (splashImage != null) 
		g.drawImage(splashImage, 64, 64, Graphics.HCENTER | Graphics.VCENTER);

}

private void drawScoreScreen(final Graphics graphics) {
	graphics.setColor(10027008);
	graphics.fillRect(0, 0, 240, 320);
	scene.drawFrame(graphics, 4, 14, 120, 120);
	Umanetto.drawStringImage(graphics, "ТАБЛИЦА РЕКОРДОВ", 64, 6, Graphics.HCENTER | Graphics.VCENTER);
	int k = 0; 
		for (k = 0; k < 7; k++) 
		Umanetto.drawStringImage(graphics, Integer.toString(highScores[k]) + " сек.", 64, 64 - highScores.length * 8 + (k - 1) * 13 + 44, Graphics.HCENTER | Graphics.VCENTER);

}

/**
 * Only screen state 0 loads all three images; from any other state only splashImage reloads. A
 * failed load leaves the image null, and the draw methods skip null images.
 */
public static final void loadImages() { 
	try {
		if (screenState == 0) {
			splashImage = Image.createImage("/128/s");
			backgroundImage = Image.createImage("/128/amedia.png"); 
			logoImage = Image.createImage("/128/l");
		}
		else
			 splashImage = Image.createImage("/128/s");
	}
	catch (Exception ignored) {}
}

public final void repaintNow() {
	this.repaint();
    this.serviceRepaints();
}

/**
 * Three modes: keys are ignored while the splash loop runs; on menus, the score and goal screens
 * return on any key; in game, soft keys pause the app and other keys set keyState.
 */
public final void keyPressed(final int key) {
	if (running) 
		return; 
	
	if (screenReady) {
		switch (screenState) {
		case 3:
		case 5:
			if (gameInProgress) 
				showResumeMenu();
			else
				showMainMenu();
			repaintNow();
			return; 
		case 1:
		case 2:
		case 4:
			handleMenuKey(key);
			return; 
		}
		return; 
	}
	
	if ( key == softKey1Code || key == softKey2Code) {
        Umanetto.Instance.pauseApp();
        return;
	}
	// MIDP game actions UP 1, LEFT 2, RIGHT 5, DOWN 6 and FIRE 8 map to the same bits as keypad
	// keys 2, 4, 6, 8 and 5.
	switch (getGameAction(key)) {
	case 1: {
		keyState = 2;
		break;
	}
	case 6: {
		keyState = 32;
		break;
	}
	case 8: {
		keyState = 2048;
		break;
	}
	case 2: {
		keyState = 128;
		break;
	}
	case 5: {
		keyState = 8;
		break;
	}
	default: {
		// Codes 48 to 57 are the characters '0' to '9', 42 is '*' and 35 is '#'. The eight keys
		// around 5 take bits 1 to 128 clockwise from key 1, and each press replaces the mask with
		// a single bit.
		switch (key) {
		case 42: {
			keyState = 256;
			break;
		}
		case 48: {
			keyState = 512;
			break;
		}
		case 35: {
			keyState = 1024;
			break;
		}
		case 50: { 
			keyState = 2;
			break;
		}
		case 56: { 
			keyState = 32;
			break;
		}
		case 52: { 
			keyState = 128;
			break;
		}
		case 54: { 
			keyState = 8;
			break;
		}
		case 49: {
			keyState = 1;
			break;
		}
		case 51: {
			keyState = 4;
			break;
		}
		case 55: {
			keyState = 64;
			break;
		}
		case 57: {
			keyState = 16;
			break;
		}
		case 53: {
			keyState = 2048;
			break;
		}
		}
		break;
	}
	}
}

public final void keyReleased(final int key) {
	if (screenReady || running) {
		return; 
	}
	// Clears the mask only in game mode, so any release drops the held key.
	keyState = 0;
}

private void handleMenuKey(final int key) {
if (!screenReady) 
	return; 
int k;
// Keypad 5, 8 and 2 are forced to FIRE, DOWN and UP, whatever getGameAction reports for them.
if (key == 53) {
	k = 8;
	if ( key == softKey1Code || key == softKey2Code) {
		k = 8;
	}
} else { 
	k = getGameAction(key);
}
if (key == 56) {
	k = 6;
}
if (key == 50) {
	k = 1;
}
switch (k) {
default:
		return; 
case 1:
	// Wraps upward; with 4 items, index 0 goes to (0 + 3) % 4 = 3.
	selectedIndex = (selectedIndex + menuItems.length - 1) % menuItems.length; 
	repaintNow();
	return;
case 8:
	if (screenState == 4 && infoPage == 1) { 
		infoPage = 2; 
		repaintNow(); 
		return; 
	}
	if (screenState == 4) {
			if (gameInProgress) 
				showResumeMenu();
			else
				showMainMenu();
			selectedIndex = 0;
			repaintNow();
			return; 
	}
	// Items are compared by reference with ==, so the labels in menuItems must be the same String
	// objects that the menu arrays and getText return.
	if (menuItems[selectedIndex] == Umanetto.MenuMain[0]) { 
		System.gc();
		scene.requestRestart();
		return; 
	}
	if (menuItems[selectedIndex] == Umanetto.Localization.getText(LocalText.TEXT_sound_on)) { 
		disableSound();
		updateSoundItem();
		repaintNow();
		return; 
	}
	if (menuItems[selectedIndex] == Umanetto.Localization.getText(27)) { 
		enableSound();
		updateSoundItem();
		repaintNow();
		return; 
	}
	if (menuItems[selectedIndex] == Umanetto.Localization.getText(LocalText.TEXT_about)) { 
		screenState = 4;
		infoPage = 1;
		repaintNow();
	}
	if (menuItems[selectedIndex] == Umanetto.MenuMain[5]) { 
		Umanetto.StopMusic();
		Umanetto.Instance.destroyApp(false);
		Umanetto.Instance.notifyDestroyed();
	}
	if (menuItems[selectedIndex] == Umanetto.MenuMain[3]) { 
		screenState = 5;   
		needsRepaint = true; 
		repaintNow();
	}
	if (menuItems[selectedIndex] == Umanetto.MenuMain[4]) { 
		screenState = 3;   
		needsRepaint = true; 
		repaintNow();
	}
	// Hands control to the scene: screenReady false sends paint to scene.drawScene and routes keys
	// into keyState.
	if (menuItems[selectedIndex] == Umanetto.MenuMainResume[0]) { 
		showSingleItemMenu();
		splashImage = null; 
		backBuffer = null; 
		System.gc();
		GameProgress.running = true; 
		screenReady = false;
		needsRepaint = true; 
	}
return; 
case 6:
// On the info screen, DOWN turns to page 2 instead of moving the selection.
if (screenState == 4) { 
			infoPage = 2; 
			repaintNow();
			return; 
		}
selectedIndex = (selectedIndex + 1) % menuItems.length;   
repaintNow();
	}
}

/**
 * From its shown callers, screenState is 3, 4 or 5 here, so only the splash image is reloaded.
 */
public final void showResumeMenu() { 
	gameInProgress = true; 
	loadImages(); 
	screenState = 2;
	setMenu(Umanetto.MenuMainResume); 
}

private void showSingleItemMenu() {
	menuItems = new String[] {Umanetto.Localization.getText(32)};
	selectedIndex = 0;
	repaintNow();
}

/**
 * Saving here keeps the flag in the record shared with the scores.
 */
public final void enableSound() {
	soundEnabled = true; 
	Umanetto.ReplayMusic();
	saveScores();
}

public final void disableSound() {
	Umanetto.StopMusic();
	soundEnabled = false; 
	saveScores();
}

public final void updateSoundItem() { 
	// The sound item is index 1 of the main menu and index 2 of the resume menu.
	int k = 1; 
	if (gameInProgress) 
		k = 2; 
	if (soundEnabled) 
		menuItems[k] = Umanetto.Localization.getText(LocalText.TEXT_sound_on);
	else
		menuItems[k] = Umanetto.Localization.getText(27); 
}

public final void drawGoalScreen(final Graphics g) {
	g.setColor(10027008);
	g.fillRect(0, 0, 240, 320);
	FontRenderer.drawWrapped(g, "Цель игры - напоить всех работников Velmora и следить чтобы никто из них ничего плохого не натворил. Поставь рекорд продолжительности праздника!", 5, 5, 118, Umanetto.LEFTTOP, FontRenderer.SIZE_SMALL);
	// Text wraps at width 118 from x 5, and the control lines sit 10 pixels apart under the goal
	// text.
	FontRenderer.drawWrapped(g, "Управление:", 5, 80, 118, Umanetto.LEFTTOP, FontRenderer.SIZE_SMALL);
	FontRenderer.drawWrapped(g, "4,6 - выбор персонажа,", 5, 90, 118, Umanetto.LEFTTOP, FontRenderer.SIZE_SMALL);
	FontRenderer.drawWrapped(g, "2,8 - выбор рука/бутылка", 5, 100, 118, Umanetto.LEFTTOP, FontRenderer.SIZE_SMALL);
	FontRenderer.drawWrapped(g, "5 - действие", 5, 110, 118, Umanetto.LEFTTOP, FontRenderer.SIZE_SMALL);

}
}
