/*
 * Checks the game loop's rules by calling the shared scene, EntityList.scene, directly while the
 * MIDlet sits in its menu. quiet resets the static flags for the game phase, control mode and keys
 * before each test, because every test shares them. The tests cover key handling and its
 * one-second guards, the bottle and hand actions, the hand's lower-wait-lift-carry cycle, the
 * camera clamp, selection order, the misbehaviour limit and scoring at the end of a party.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The rules of the game loop, called on the level the MIDlet built, with the game held in the menu. */
public class GameProgressTest {
    /**
     * Refers to the scene object the MIDlet built, so its movers and hand are the real ones.
     */
    private final GameProgress game = EntityList.scene;

    @BeforeClass
    public static void startHost() {
        Host.awaitMenu();
    }

    @Before
    public void quiet() {
        // started is set to true, and phase 0 means no message is showing.
        GameProgress.started = true;
        GameProgress.phase = 0;
        GameProgress.levelEnded = false;
        GameProgress.controlling = false;
        GameProgress.controlMode = 0;
        EntityList.pendingAction = 0;
        EntityList.keyState = 0;
    }

    @Test
    public void heldKeyActsOnceAndMessagesAndTheEndWaitOneSecond() {
        // Key state 2 switches to the bottle, mode 1; with the same state still held, the second
        // call changes nothing, so a key acts only when the state changes.
        EntityList.keyState = 2;
        game.handleInput();
        assertEquals(1, GameProgress.controlMode);
        game.handleInput();
        assertEquals(1, GameProgress.controlMode);
        // Releasing all keys first lets 32 count as a new press, which switches back to the hand.
        EntityList.keyState = 0;
        game.handleInput();
        EntityList.keyState = 32;
        game.handleInput();
        assertEquals(0, GameProgress.controlMode);

        GameProgress.phase = 2;
        // A message that has just opened ignores input for a second, so phase 2 stays until the
        // time is moved 1.5 s back.
        GameProgress.stateChangeTime = System.currentTimeMillis();
        game.handleInput();
        assertEquals(2, GameProgress.phase);
        GameProgress.stateChangeTime -= 1500;
        game.handleInput();
        assertEquals(0, GameProgress.phase);

        GameProgress.levelEnded = true;
        // The end of a party likewise ignores keys for its first second; after that, key 8 clears
        // levelEnded and returns to screen 1, the main menu.
        GameProgress.levelEndTime = System.currentTimeMillis();
        EntityList.keyState = 8;
        game.handleInput();
        assertTrue(GameProgress.levelEnded);
        GameProgress.levelEndTime -= 1500;
        game.handleInput();
        assertFalse(GameProgress.levelEnded);
        assertEquals(1, EntityList.screenState);
    }

    @Test
    public void actionGivesADrinkWithTheBottleAndGrabsThenDropsWithTheHand() {
        GameProgress.currentIndex = 2;
        Enemy m = GameProgress.movers[2];
        m.placeAt(m.x, m.startY);
        // In bottle mode the action gives the selected employee a drink and does not take control.
        GameProgress.controlMode = 1;
        game.performAction();
        assertTrue(System.currentTimeMillis() - m.lastDrinkTime < 1000);
        assertFalse(GameProgress.controlling);

        // In hand mode the first action sends the hand down (Monster.state 1) and records the
        // target's type; the second drops it, leaving the employee in state 15.
        GameProgress.controlMode = 0;
        game.performAction();
        assertTrue(GameProgress.controlling);
        assertEquals(1, Monster.state);
        assertEquals(m.type, GameProgress.liftedType);
        game.performAction();
        assertFalse(GameProgress.controlling);
        assertEquals(0, Monster.state);
        assertEquals(15, m.state);
    }

    @Test
    public void handLowersWaitsLiftsCarriesAndDrops() {
        GameProgress.currentIndex = 0;
        Enemy m = GameProgress.movers[0];
        m.placeAt(300, m.startY);
        Monster hand = GameProgress.cameraTarget;
        hand.y = 0;
        game.performAction();
        // Steps the hand at most 100 frames while it lowers; it stops in state 2 once it is within
        // stopGap above the employee.
        for (int i = 0; i < 100 && Monster.state == 1; i++) {
            hand.updateFrame();
        }
        assertEquals(2, Monster.state);
        assertTrue(hand.y > 0 && hand.y + Monster.stopGap >= m.y);
        // The wait lasts waitTicks from markTick: one tick short it still waits, and on the next
        // tick it lifts, putting the employee in state 100.
        GameProgress.tickCount = GameProgress.markTick + Monster.waitTicks - 1;
        hand.updateFrame();
        assertEquals(2, Monster.state);
        GameProgress.tickCount++;
        hand.updateFrame();
        assertEquals(3, Monster.state);
        assertEquals(100, m.state);
        // While rising, the employee moves with the hand, so the gap between them stays the same
        // until the hand reaches the top (y <= 0, state 4).
        int gap = m.y - hand.y;
        for (int i = 0; i < 100 && Monster.state == 3; i++) {
            hand.updateFrame();
        }
        assertEquals(4, Monster.state);
        assertTrue(hand.y <= 0);
        assertEquals(gap, m.y - hand.y);

        GameProgress.movingRight = true;
        // A move time of now lets a single updateGame move the carried employee exactly one
        // moveSpeed to the right.
        GameProgress.lastMoveTime = System.currentTimeMillis();
        game.updateGame();
        GameProgress.movingRight = false;
        assertEquals(300 + GameProgress.moveSpeed, m.x);
        game.performAction();
        assertEquals(15, m.state);
    }

    @Test
    public void cameraStaysInTheLevelAndScrollsFasterForLongerJumps() {
        // Each row holds {cameraX, target x, expected x}: far (1000) steps 30 and near (200) steps
        // 20, 620 goes only to 622 at the right bound, and 5 with a target of 0 ends at 0.
        int[][] fromTargetTo = {{0, 1000, 30}, {0, 200, 20}, {620, 1000, 622}, {5, 0, 0}};
        for (int[] c : fromTargetTo) {
            GameProgress.cameraX = c[0];
            GameProgress.cameraTarget.x = c[1];
            game.clampCamera();
            assertEquals(c[2], GameProgress.cameraX);
        }
    }

    @Test
    public void selectionMovesToTheNearestEmployeeAndWraps() {
        // Index 1 starts at x 100; the nearest employee to its right, x 200, is index 3.
        int[] xs = {300, 100, 700, 200, 500, 400, 600};
        for (int i = 0; i < xs.length; i++) {
            GameProgress.movers[i].x = xs[i];
        }
        GameProgress.currentIndex = 1;
        game.selectNextMover();
        assertEquals(3, GameProgress.currentIndex);
        // Going back from 200 reaches 100 and then wraps to the rightmost, 700 at index 2; going
        // forward from there wraps to the leftmost, index 1.
        game.selectPreviousMover();
        game.selectPreviousMover();
        assertEquals(2, GameProgress.currentIndex);
        game.selectNextMover();
        assertEquals(1, GameProgress.currentIndex);
        // While the hand holds an employee, the selection does not move.
        GameProgress.controlling = true;
        game.selectNextMover();
        assertEquals(1, GameProgress.currentIndex);
    }

    @Test
    public void misbehaviourLimitRisesWithPartyTime() {
        long[] seconds = {40, 41, 90, 91, 150, 151, 300, 301, 430, 431, 590, 591, 780, 781};
        int[] tiers = {1, 2, 2, 3, 3, 4, 4, 5, 5, 6, 6, 7, 7, 0};
        for (int i = 0; i < seconds.length; i++) {
            // 999 ms is added so each check sits at the end of a whole second; the tier changes
            // after 40, 90, 150, 300, 430, 590 and 780 s, and after 780 the limit is 0.
            GameProgress.gameTime = seconds[i] * 1000L + 999L;
            assertEquals(tiers[i], game.getSpecialLimit());
        }
    }

    @Test
    public void theEndScoresTheWholeSecondsOnce() {
        EntityList.clearScores();
        // 64.999 s is scored as 64 whole seconds, and the clock is reset to 0.
        GameProgress.gameTime = 64999L;
        game.endScene(100);
        assertTrue(GameProgress.levelEnded);
        assertEquals(0L, GameProgress.gameTime);
        assertEquals(64, EntityList.highScores[0]);
        // The party has already ended, so a second endScene records nothing; 99 would otherwise
        // have gone to the top.
        GameProgress.gameTime = 99000L;
        game.endScene(100);
        assertEquals(64, EntityList.highScores[0]);
    }
}
