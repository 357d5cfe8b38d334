/*
 * Starts the application as a MIDlet: the constructor loads localized texts, fills a fixed table
 * of random values and builds the menu and credits string arrays, then startApp creates the single
 * menu screen and makes it current. pauseApp and ExitToMenu both end a running game, reload the
 * splash image and return to a menu with the music restarted. Static helpers rely on the Instance
 * field to read packed image resources and to open a looping MIDI player.
 */
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

public class Umanetto extends MIDlet {
	public static EntityList Menu;
	public static Umanetto Instance;
	public static Random Rnd;
	public static int CurRnd;

	public static int[] MasRnd;

	public static final long SHOW_LOGO_TIME = 2500L;
	public static final long SHOW_TIME = 5000L;

	//font
	public static Image ImgFont;

	//menu main
	public static String[] MenuMain;
	public static String[] MenuMainResume;
	public static String[] MenuOption;
	public static String[] MenuHelp;
	public static String[] MenuRecords;

	public static String[] Info;
	public static String[] Info1;
	public static String[] Help;

	public static final int LEFTTOP = 20; 
	public static final int HCENTERVCENTER = 3;
	public static final int RIGHTTOP = 24; 

	public static LocalText Localization; 

	public static final String StrImageFolder = "/128/";

	public static final int SCREEN_W = 128;
	public static final int SCREEN_H = 128;
	public static final int PICT_W = 128;
	public static final int PICT_H = 128;
	public static final int TILE_X = 6;
	public static final int TILE_Y = 6;
	

	public static boolean loading = false;

	public Umanetto() {
		Umanetto.Localization = new LocalText();
		Umanetto.Localization.loadTexts();
		Rnd = new Random();
		// Fills 100 slots with absolute values of random ints; nextInt hands these out in a fixed
		// cycle instead of drawing new numbers.
		MasRnd = new int[100]; 
		for(int i = 0; i < MasRnd.length; i++)
			MasRnd[i] =	abs(Rnd.nextInt()); 

		// Rnd is null from here on, so later code must use nextInt rather than Rnd.
		Rnd = null;

		MenuMain= new String[6];
		MenuMain[0] = Localization.getText(LocalText.TEXT_new_game);
		MenuMain[1] = Localization.getText(LocalText.TEXT_sound_on);
		MenuMain[2] = Localization.getText(LocalText.TEXT_about);
		MenuMain[3] = "ПОМОЩЬ";
		MenuMain[4] = "РЕКОРДЫ";
		MenuMain[5] = "ВЫХОД";

		// Same entries as MenuMain with a resume item placed first, so every shared item sits one
		// index higher.
		MenuMainResume = new String[7];
		MenuMainResume[0] = "ПРОДОЛЖИТЬ";
		MenuMainResume[1] = Localization.getText(LocalText.TEXT_new_game);
		MenuMainResume[2] = Localization.getText(LocalText.TEXT_sound_on);
		MenuMainResume[3] = Localization.getText(LocalText.TEXT_about);
		MenuMainResume[4] = MenuMain[3];
		MenuMainResume[5] = MenuMain[4];
		MenuMainResume[6] = MenuMain[5];

		MenuRecords = new String[1];
		MenuRecords[0] = Localization.getText(LocalText.TEXT_empty);		


		Info = new String[8];
		Info[0] = "Правообладатель:";
		Info[1] = "Publisher ";
		Info[2] = "www.publisher.example";
		Info[3] = "";
		Info[4] = "Разработка:";
		Info[5] = "Devhouse";
		Info[6] = "www.devhouse.example";
		Info[7] = "(c) 2007";

		 Info1 = new String[8];
		 Info1[0] = "Главный разработчик:";
		 Info1[1] = "Иванов Иван";
		 Info1[2] = "Геймдизайн:";
		 Info1[3] = "Петров Пётр";
		 Info1[4] = "Графика:";
		 Info1[5] = "Сидоров Сергей";
		 Info1[6] = "Музыка:";
		 Info1[7] = "Кузнецов Николай";
	}
	
	
	public static void drawStringImage(Graphics g, String s, int x, int y, int a) {
		FontRenderer.drawWrapped(g, s, x, y, SCREEN_W, a, FontRenderer.SIZE_SMALL);
		
	}

	public void startApp() {
		// startApp runs again after a pause; returning early keeps the existing menu and its state
		// instead of building a new one.
		if (Menu != null) {
			return;
		}
		Instance = this;
		Menu = new EntityList();
		Display.getDisplay(this).setCurrent(Menu);
	}
	
	/**
	 * Acts only while a game is running, otherwise the call does nothing; unlike pauseApp it shows
	 * the main menu rather than the resume menu.
	 */
	public void ExitToMenu() {
		if (GameProgress.running) {
			GameProgress.running = false;
			System.gc();
			try {
				EntityList.splashImage = Image.createImage( "/128/s" );
			} catch (Exception e) {
			}
			Menu.showMainMenu();
			EntityList.needsRepaint = true;
			EntityList.screenReady = true;
			
			ReplayMusic();

			Menu.repaintNow();
		}
	}

	public void pauseApp() {
		if (GameProgress.running) {
			GameProgress.running = false;
			System.gc();
			try {
				EntityList.splashImage = Image.createImage( "/128/s" );
			} catch (Exception e) {
			}	
			Menu.showResumeMenu();
			EntityList.needsRepaint = true;
			EntityList.screenReady = true;
			ReplayMusic();
			Menu.repaintNow();
		}
	}

	public void destroyApp(boolean unconditional) {
	}

	/**
	 * Reads a packed file under StrImageFolder: an int count s, then s int byte sizes, then s
	 * image blobs in that order. em[j] picks which blobs to decode; a picked slot that already
	 * holds an image is skipped and kept, an unpicked slot is cleared. With fl set, progress is
	 * published and the menu repainted after each entry. Images and em need at least s entries,
	 * and Instance must be set.
	 */
	public static void loadImageRes(Image[] Images, boolean[] em, String name, boolean fl) {
		loading = true;
		DataInputStream dis = new DataInputStream(Instance.getClass().getResourceAsStream(StrImageFolder + name));
		try {
			int s = dis.readInt();
			if (fl) {
				GameProgress.loadingMax = s - 1;
			}			
			int as[] = new int[s];
			for (int i = 0; i < s; i++) {
				as[i] = dis.readInt();
			}
			for (int j = 0; j < s; j++) {
				if (em[j]) {
					if (Images[j] != null) {
						dis.skipBytes(as[j]);
					} else {
						Images[j] = readImage(dis, as[j]);
					}
				} else {
					dis.skipBytes(as[j]);
					Images[j] = null;
				}
				if (fl) {
					GameProgress.loadingIndex = j;
					Menu.repaintNow();
				}				
			}
			dis.close();
		} catch(Exception e) {
			loading = false;
			e.printStackTrace();
		}
		System.gc();
		loading = false;
	}

	public static int abs(int a) {
		if (a < 0) {
			return -a;
		}
		return a;
	}

	/**
	 * Returns the squared length without a root, for example len(3, 4) is 25, so compare it with
	 * squared distances.
	 */
	public static int len(int x, int y) {
		return x * x + y * y;
	}

	/**
	 * Values repeat every 100 calls because CurRnd wraps to zero at the end of the table.
	 */
	public static int nextInt() {
		if (CurRnd == MasRnd.length) {
			CurRnd = 0;
		}
		return MasRnd[CurRnd++];
	}

	/**
	 * Same file format as the other overload, but name is the full path, picked slots are always
	 * decoded again, and no progress is reported.
	 */
	public static void loadImageRes(Image[] Images, boolean[] em, String name) {
		DataInputStream dis = new DataInputStream(Instance.getClass().getResourceAsStream(name));
		try {
			int s = dis.readInt();
			int as[] = new int[s];
			for (int i = 0; i < s; i++) {
				as[i] = dis.readInt();
			}
			for (int j = 0; j < s; j++) {
				if (em[j]) {
					Images[j] = readImage(dis, as[j]);
				} else {
					dis.skipBytes(as[j]);
					Images[j] = null;
				}
			}
			dis.close();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	private static Image readImage(DataInputStream dis, int size) {
		byte mas[] = new byte[size];
		try {
			dis.readFully(mas);
		} catch(Exception e) {
		}
		// Blobs of 10 bytes or fewer yield null, leaving that slot empty.
		if (size > 10) {
			return Image.createImage(mas, 0, size);
		}
		return null;
	}
	
	private static Player musicPlayer = null;
	
	/**
	 * Does nothing while sound is disabled. Each call opens a new endlessly looping player and
	 * overwrites musicPlayer, so ReplayMusic calls StopMusic first to release the previous one.
	 */
	public static void PlayMusic(){
		if (!EntityList.soundEnabled ) return;
		try {
			InputStream is = Instance.getClass().getResourceAsStream("/midi/x.mid");
			musicPlayer = Manager.createPlayer(is, "audio/midi");

			musicPlayer.setLoopCount(-1);
			if(musicPlayer.getState() != Player.STARTED) { 
				musicPlayer.start();
			}
		} catch (Exception e) {
		}
	}
	
	public static void StopMusic(){
		try {
			// The player is stopped, deallocated, closed and cleared, so a repeated StopMusic does
			// nothing.
			if( musicPlayer != null ){
				musicPlayer.stop();
				musicPlayer.deallocate();
				musicPlayer.close();
				musicPlayer = null;
			}
		} catch(Exception e) {
		}
	}
	
	public static void ReplayMusic(){
		StopMusic();
		PlayMusic();
	}
}
