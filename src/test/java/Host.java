import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;

/**
 * Starts Umanetto in MicroEmulator's headless host inside the test's JVM (one MIDlet a JVM, as
 * Surefire forks a JVM for each test class) and presses the phone's keys on its canvas.
 */
public final class Host {
    /**
     * The MIDP key codes of the characters '2', '4', '5', '6', '8' and '#'.
     */
    public static final int KEY_2 = 50, KEY_4 = 52, KEY_5 = 53, KEY_6 = 54, KEY_8 = 56, KEY_POUND = 35;

    /**
     * Only one MIDlet may run per JVM, so the host is launched once. Later calls only wait.
     */
    private static boolean started;

    public static synchronized void start() {
        if (!started) {
            started = true;
            // The tests read and write the MIDlet's static fields directly, which needs its
            // classes loaded by the same class loader as the tests.
            new Thread(() -> org.microemu.app.Headless.main(new String[] {"--usesystemclassloader", "Umanetto"})).start();
        }
        waitFor("the MIDlet to start", () -> Umanetto.Menu != null, 10000);
    }

    /** Starts the host if needed and waits for the splash to end. */
    public static void awaitMenu() {
        start();
        // The splash has ended once the screen has left 0 and the splash loop is no longer
        // running.
        waitFor("the main menu", () -> EntityList.screenState != 0 && !EntityList.running, 15000);
    }

    public static void waitFor(String what, BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            // Polls every 10 ms, and fails the test once the deadline passes.
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            sleep(10);
        }
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** Presses and releases a key, held long enough for the game loop (20 ticks a second) to see it. */
    public static void key(int code) {
        // 150 ms is three ticks at 20 a second.
        hold(code, 150);
    }

    public static void hold(int code, long millis) {
        Umanetto.Menu.keyPressed(code);
        sleep(millis);
        Umanetto.Menu.keyReleased(code);
        // The pause after release lets the game see the key up before the next press.
        sleep(150);
    }

    public static String[] menuItems() {
        return (String[]) field("menuItems");
    }

    public static int cursor() {
        return (Integer) field("selectedIndex");
    }

    /**
     * The menu's fields are private statics, so they are read by reflection.
     */
    private static Object field(String name) {
        try {
            Field f = EntityList.class.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(null);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** Moves the cursor down to the item (the very string the menu holds) and presses 5. */
    public static void select(String item) {
        // Items are compared by identity, so the caller must pass the menu's own string. One press
        // more than the item count covers a full cycle of the wrapping cursor.
        for (int i = 0; i <= menuItems().length && menuItems()[cursor()] != item; i++) {
            key(KEY_8);
        }
        assertTrue("menu item " + item, menuItems()[cursor()] == item);
        key(KEY_5);
    }

    /** New game from the menu; the first game's intro message is dismissed after its 1 s guard. */
    public static void newGame() {
        awaitMenu();
        // Read before the game starts, since starting it sets started.
        boolean intro = !GameProgress.started;
        select(Umanetto.MenuMain[0]);
        waitFor("the game to run", () -> GameProgress.running && !EntityList.screenReady, 5000);
        if (intro) {
            waitFor("the intro message", () -> GameProgress.phase == 1, 2000);
            dismissMessage();
        }
    }

    public static void dismissMessage() {
        // 1.1 s gives a 100 ms margin past the message's 1 s guard.
        waitFor("1 s of the message", () -> System.currentTimeMillis() - GameProgress.stateChangeTime > 1100, 3000);
        key(KEY_5);
        waitFor("the message to close", () -> GameProgress.phase == 0, 2000);
    }

    /** The mover of the given type. */
    public static Enemy mover(int type) {
        return EntityList.scene.getEnemy(type);
    }
}
