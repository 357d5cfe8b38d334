/*
 * Plays each job of the game through key presses in MicroEmulator's headless host, using the Host
 * helpers. The tests run in name order and share one MIDlet for the whole class, so job1 sees the
 * splash screen and job9, which exits the MIDlet, runs last. The tests between them start from
 * whatever menu the earlier jobs left. They read game state straight from the static fields and
 * wait on it, because the game runs on its own thread.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Arrays;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/** One test a job of the game, played through the keys in MicroEmulator's headless host. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class JobsTest {

    @Test
    public void job1StartShowsTheSplashThenTheMainMenuOverTheBuiltLevel() {
        Host.start();
        // Keys pressed during the splash are ignored; the screen stays 0 until the logo and then
        // the splash image have been shown.
        assertEquals(0, EntityList.screenState);
        assertNotNull(Umanetto.Localization.getText(LocalText.TEXT_new_game));
        Host.key(Host.KEY_8);
        Host.key(Host.KEY_5);
        assertEquals(0, EntityList.screenState);
        Host.waitFor("the logo to go", () -> EntityList.logoImage == null, 4000);
        assertNotNull(EntityList.splashImage);
        assertEquals(0, EntityList.screenState);

        Host.awaitMenu();
        assertEquals(1, EntityList.screenState);
        assertSame(Umanetto.MenuMain, Host.menuItems());
        assertEquals(6, Host.menuItems().length);
        assertEquals(0, Host.cursor());
        // By the time the menu shows, loading has run to loadingMax, 199, and the level is built:
        // 7 movers, a walker of type 8, the hand and every image.
        assertEquals(199, GameProgress.loadingIndex);
        assertEquals(GameProgress.loadingMax, GameProgress.loadingIndex);
        assertEquals(7, GameProgress.moverCount);
        assertEquals(8, GameProgress.walker.type);
        assertNotNull(GameProgress.cameraTarget);
        assertTrue(GameProgress.staticObjectCount > 50);
        for (Image image : GameProgress.images) {
            assertNotNull(image);
        }
    }

    @Test
    public void job2MenuCursorWrapsAtBothEndsAndFireOpensTheItem() {
        Host.awaitMenu();
        // The cursor wraps: 2 from item 0 goes to 5, and 8 from item 5 goes back to 0.
        Host.key(Host.KEY_2);
        assertEquals(5, Host.cursor());
        Host.key(Host.KEY_8);
        assertEquals(0, Host.cursor());
        // The canvas's own codes for UP, DOWN and FIRE move and select the same way the number
        // keys do; four downs from 5 pass through 0, 1 and 2 to reach item 3.
        Host.key(Umanetto.Menu.getKeyCode(Canvas.UP));
        assertEquals(5, Host.cursor());
        Host.key(Umanetto.Menu.getKeyCode(Canvas.DOWN));
        Host.key(Umanetto.Menu.getKeyCode(Canvas.DOWN));
        Host.key(Umanetto.Menu.getKeyCode(Canvas.DOWN));
        Host.key(Umanetto.Menu.getKeyCode(Canvas.DOWN));
        assertSame(Umanetto.MenuMain[3], Host.menuItems()[Host.cursor()]);
        Host.key(Umanetto.Menu.getKeyCode(Canvas.FIRE));
        // Item 3 opens screen 5, and 4 returns to the main menu, screen 1.
        assertEquals(5, EntityList.screenState);
        Host.key(Host.KEY_4);
        assertEquals(1, EntityList.screenState);
    }

    @Test
    public void job3PlayDrinkCarryAndAMisbehaviourEndsTheParty() {
        Host.newGame();
        // the new game runs in the game thread's own loop, not in one nested in the last
        assertEquals(1, Arrays.stream(EntityList.scene.getStackTrace()).filter(f -> f.getMethodName().equals("run")).count());
        int first = GameProgress.currentIndex;
        Host.key(Host.KEY_6);
        int second = GameProgress.currentIndex;
        assertNotEquals(first, second);
        Host.key(Host.KEY_4);
        assertNotEquals(second, GameProgress.currentIndex);

        // the bottle: 5 makes the selected employee drunk, until all are
        Host.key(Host.KEY_8);
        assertEquals(1, GameProgress.controlMode);
        // Gives a drink to each selected employee whose bar is empty, then moves right; stops once
        // all are drunk and the timer starts, or after 30 rounds.
        for (int i = 0; i < 30 && !GameProgress.timerRunning; i++) {
            if (GameProgress.movers[GameProgress.currentIndex].alcoholWidth == 0) {
                Host.key(Host.KEY_5);
                assertTrue(GameProgress.movers[GameProgress.currentIndex].alcoholWidth > 0);
            }
            Host.key(Host.KEY_6);
        }
        assertTrue(GameProgress.timerRunning);
        assertEquals(2, GameProgress.phase);
        Host.dismissMessage();
        long time = GameProgress.gameTime;
        Host.sleep(300);
        assertTrue(GameProgress.gameTime > time);

        // the walker sets off at 30 s of party time (the clock is set, not waited for)
        while (GameProgress.gameTime < 29900) {
            GameProgress.gameTime = 29900;
        }
        // The walker's x becomes greater than 0 once it has set off.
        Host.waitFor("the walker", () -> GameProgress.walker.x > 0, 3000);

        // a misbehaving employee is cancelled by the hand, carried and dropped
        Enemy m = Host.mover(3);
        startMisbehaving(m);
        assertEquals(3, GameProgress.phase);
        Host.dismissMessage();
        // With 7 movers, 8 presses of 6 are enough to reach m from any selection.
        for (int i = 0; i < 8 && GameProgress.movers[GameProgress.currentIndex] != m; i++) {
            Host.key(Host.KEY_6);
        }
        assertSame(m, GameProgress.movers[GameProgress.currentIndex]);
        // 2 selects the hand, mode 0; 5 then grabs m, which cancels its script (phase 0).
        Host.key(Host.KEY_2);
        assertEquals(0, GameProgress.controlMode);
        Host.key(Host.KEY_5);
        assertTrue(GameProgress.controlling);
        assertEquals(0, m.phase);
        // State 4 means the hand has finished lifting, and m is then above its start row.
        Host.waitFor("the lift", () -> Monster.state == 4, 5000);
        assertTrue(m.y < m.startY);
        int x = m.x;
        // Holding 6 for 400 ms carries m to the right; 5 drops it, and it falls until it is back
        // on its start row and out of state 15.
        Host.hold(Host.KEY_6, 400);
        assertTrue(m.x > x);
        Host.key(Host.KEY_5);
        assertFalse(GameProgress.controlling);
        Host.waitFor("the fall", () -> m.y == m.startY && m.state != 15, 3000);

        // one that completes a misbehaviour ends the party with the timer's seconds in the records
        startMisbehaving(Host.mover(5));
        Host.waitFor("the end of the party", () -> GameProgress.levelEnded, 15000);
        assertTrue(EntityList.highScores[0] >= 30);
        Host.waitFor("the game over screen", () -> GameProgress.gameOver, 4000);
        // From the game over screen, 5 returns to the main menu with the game stopped.
        Host.key(Host.KEY_5);
        Host.waitFor("the main menu", () -> EntityList.screenState == 1, 2000);
        assertFalse(GameProgress.running);
        assertSame(Umanetto.MenuMain, Host.menuItems());
    }

    /** As when a drunk employee's approach walk ends: the next choice starts its script. */
    private static void startMisbehaving(Enemy m) {
        // Each poll sets the timer to 0 and the state to 14 again, then sleeps 60 ms so that the
        // game thread can tick; this repeats until the script has started (phase > 0), since the
        // thread can choose another state in between.
        Host.waitFor("the misbehaviour", () -> {
            m.timer = 0;
            m.state = 14;
            Host.sleep(60);
            return m.phase > 0;
        }, 3000);
    }

    @Test
    public void job4PauseShowsTheResumeMenuWhoseFirstItemContinues() {
        Host.newGame();
        Host.key(Host.KEY_8);
        assertEquals(1, GameProgress.controlMode);
        // Three ways to pause: the # key, soft key 1 and the platform's pauseApp; 0 marks the
        // last.
        int[] ways = {Host.KEY_POUND, EntityList.softKey1Code, 0};
        for (int way : ways) {
            if (way == 0) {
                MIDletBridge.getMIDletAccess(Umanetto.Instance).pauseApp();
            } else {
                Host.key(way);
            }
            // Each way stops the game and shows the resume menu, screen 2, with the cursor on its
            // first item; 5 resumes it with the bottle mode kept.
            Host.waitFor("the resume menu", () -> EntityList.screenState == 2 && !GameProgress.running, 2000);
            assertSame(Umanetto.MenuMainResume, Host.menuItems());
            assertEquals(0, Host.cursor());
            Host.key(Host.KEY_5);
            Host.waitFor("the game", () -> GameProgress.running && !EntityList.screenReady, 2000);
            assertEquals(1, GameProgress.controlMode);
        }
        // Ends with the game paused on the resume menu.
        Host.key(Host.KEY_POUND);
        Host.waitFor("the resume menu", () -> EntityList.screenState == 2, 2000);
    }

    @Test
    public void job5SoundItemTogglesAndIsSavedWithTheRecords() throws Exception {
        Host.awaitMenu();
        String on = Umanetto.Localization.getText(LocalText.TEXT_sound_on);
        // Text 27 is the label the item shows while sound is off.
        String off = Umanetto.Localization.getText(27);
        assertTrue(EntityList.soundEnabled);
        Host.select(on);
        assertFalse(EntityList.soundEnabled);
        // Selecting the item swaps in the other label at the same cursor position and saves the
        // flag as byte 28, after the seven 4-byte scores.
        assertSame(off, Host.menuItems()[Host.cursor()]);
        assertEquals(0, EntityList.recordStore.getRecord(1)[28]);
        // Setting the field back to true shows that loadScores reads false from the store.
        EntityList.soundEnabled = true;
        EntityList.loadScores();
        assertFalse(EntityList.soundEnabled);

        Host.key(Host.KEY_5);
        assertTrue(EntityList.soundEnabled);
        assertSame(on, Host.menuItems()[Host.cursor()]);
        assertEquals(1, EntityList.recordStore.getRecord(1)[28]);
    }

    @Test
    public void job6RecordsShowTheTableReadFromTheStore() throws Exception {
        Host.awaitMenu();
        // Builds record 1 in the layout loadScores reads: seven ints written by DataOutputStream,
        // followed by the sound flag.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        int[] table = {90, 80, 70, 60, 50, 40, 30};
        for (int seconds : table) {
            out.writeInt(seconds);
        }
        out.writeBoolean(true);
        EntityList.recordStore.setRecord(1, bytes.toByteArray(), 0, bytes.size());
        EntityList.loadScores();
        for (int k = 0; k < 7; k++) {
            assertEquals(table[k], EntityList.highScores[k]);
        }
        // Item 4 shows the records on screen 3, and 4 leaves it.
        Host.select(Umanetto.MenuMain[4]);
        assertEquals(3, EntityList.screenState);
        Host.key(Host.KEY_4);
        assertNotEquals(3, EntityList.screenState);
    }

    @Test
    public void job7HelpOpensAndAnyKeyReturns() {
        Host.awaitMenu();
        // Notes the menu screen, since help returns to the screen it was opened from.
        int menu = EntityList.screenState;
        Host.select(Umanetto.MenuMain[3]);
        assertEquals(5, EntityList.screenState);
        Host.key(Host.KEY_2);
        assertEquals(menu, EntityList.screenState);
    }

    @Test
    public void job8CreditsTurnToThePageThenReturn() {
        Host.awaitMenu();
        int menu = EntityList.screenState;
        // About opens on screen 4 at page 1; 5 turns to page 2, and a second 5 returns to the
        // menu.
        Host.select(Umanetto.Localization.getText(LocalText.TEXT_about));
        assertEquals(4, EntityList.screenState);
        assertEquals(1, EntityList.infoPage);
        Host.key(Host.KEY_5);
        assertEquals(4, EntityList.screenState);
        assertEquals(2, EntityList.infoPage);
        Host.key(Host.KEY_5);
        assertEquals(menu, EntityList.screenState);
    }

    @Test
    public void job9ExitEndsTheMidlet() {
        Host.awaitMenu();
        assertNotNull(MIDletBridge.getMIDletContext(Umanetto.Instance));
        Host.select(Umanetto.MenuMain[5]);
        // When the exit item is selected, the MIDlet's context becomes null.
        Host.waitFor("the MIDlet to end", () -> MIDletBridge.getMIDletContext(Umanetto.Instance) == null, 2000);
    }
}
