/*
 * Checks the employees' rules on the movers the running MIDlet built. The movers are reached
 * through Host.mover, and startHost waits once per class for the menu so that the game loop is
 * idle. The tests drive Enemy methods by hand and share the static GameProgress and Enemy flags,
 * so each test sets the statics it depends on. fresh puts a mover back on its start row, and play
 * ticks the given movers until the party ends or 2000 rounds pass.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The employees' rules, on the movers of the level the MIDlet built, with the game held in the menu. */
public class EnemyTest {

    @BeforeClass
    public static void startHost() {
        Host.awaitMenu();
    }

    @Before
    public void partyGoesOn() {
        // levelEnded is static; a test that ended the party would otherwise make the next play
        // loop stop before its first round.
        GameProgress.levelEnded = false;
    }

    private static Enemy fresh(int type) {
        Enemy m = Host.mover(type);
        // Keeps the mover's x and moves it to its start row, so a mover left lifted or falling by
        // an earlier test starts from the floor.
        m.placeAt(m.x, m.startY);
        return m;
    }

    @Test
    public void aDrinkStartsTheCooldownButNotWhileFallingOrBusy() {
        Enemy m = fresh(1);
        m.giveDrink();
        assertEquals(1, m.drinks);
        // The cooldown clock restarts at the current time, within a second of the call.
        assertTrue(System.currentTimeMillis() - m.lastDrinkTime < 1000);
        assertTrue(Enemy.drunk);
        assertEquals(2, m.state);

        // 5 marks the old time, so the asserts below show whether giveDrink restarted the
        // cooldown.
        m.lastDrinkTime = 5L;
        // In phase 2, inside a misbehaviour script, the drink still counts (2 drinks) but the
        // cooldown clock is left alone.
        m.phase = 2;
        m.giveDrink();
        assertEquals(2, m.drinks);
        assertEquals(5L, m.lastDrinkTime);
        m.phase = 0;
        // While the mover is falling, giveDrink neither counts the drink nor restarts the clock.
        m.startFall();
        m.giveDrink();
        assertEquals(2, m.drinks);
        assertEquals(5L, m.lastDrinkTime);
    }

    @Test
    public void barShrinksOverTheCooldownToZero() {
        Enemy m = fresh(3);
        m.lastDrinkTime = System.currentTimeMillis();
        m.updateDrunk();
        assertTrue(m.alcoholWidth >= Enemy.barWidth - 1);
        // Half the cooldown is left, so the bar is at barWidth / 2, give or take 1 for integer
        // rounding.
        m.lastDrinkTime = System.currentTimeMillis() - m.cooldown / 2;
        m.updateDrunk();
        assertEquals(Enemy.barWidth / 2, m.alcoholWidth, 1);
        assertTrue(Enemy.drunk);
        // A second past the end of the cooldown, the remaining time is negative, yet the width
        // stops at 0 and the shared drunk flag clears.
        m.lastDrinkTime = System.currentTimeMillis() - m.cooldown - 1000;
        m.updateDrunk();
        assertEquals(0, m.alcoholWidth);
        assertFalse(Enemy.drunk);
    }

    /** Lets the employee choose, with the random pool at an entry that rolls the misbehaviour. */
    private static int choose(boolean drunk) {
        // Finds the first pool entry whose value mod 100 is 80 or more; the scan depends on the
        // pool holding such an entry.
        int roll = 0;
        while (Umanetto.MasRnd[roll] % 100 < 80) {
            roll++;
        }
        Enemy m = fresh(1);
        m.state = 2;
        Enemy.drunk = drunk;
        // Points the random pool at that entry, so the roll made inside chooseNextAction reads it.
        Umanetto.CurRnd = roll;
        m.chooseNextAction();
        return m.state;
    }

    @Test
    public void misbehaviourOnlyWhenDrunkPastTheThresholdAndUnderTheLimit() {
        GameProgress.gameTime = 0L;
        GameProgress.activeCount = 0;
        GameProgress.elapsedTime = 21000L;
        // At game time 0 the limit is 1 (see GameProgressTest), and with none active and 21 s
        // elapsed a drunk employee starts misbehaving (state 14), while a sober one does not.
        assertEquals(14, choose(true));
        assertNotEquals(14, choose(false));
        GameProgress.activeCount = 1;
        // One already active reaches the limit of 1, so the choice stays at 2.
        assertEquals(2, choose(true));
        GameProgress.gameTime = 50000L;
        // At 50 s the limit rises to 2, so one active no longer blocks.
        assertEquals(14, choose(true));
        GameProgress.activeCount = 0;
        GameProgress.elapsedTime = 19000L;
        // At 19 s elapsed the threshold is not yet passed, so the choice stays at 2 even though
        // the employee is drunk.
        assertEquals(2, choose(true));

        Enemy m = fresh(2);
        m.state = 14;
        Enemy.drunk = true;
        // Once an employee is in state 14 and drunk, the next choice starts the script at phase 1.
        m.chooseNextAction();
        assertEquals(1, m.phase);
    }

    private static void play(Enemy... movers) {
        // Caps the run at 2000 rounds; each round advances GameProgress.tickCount once and then
        // ticks every given mover in order.
        for (int i = 0; i < 2000 && !GameProgress.levelEnded; i++) {
            GameProgress.tickCount++;
            for (Enemy m : movers) {
                m.tick();
            }
        }
    }

    @Test
    public void everyTypesMisbehaviourEndsTheParty() {
        for (int type = 1; type <= 7; type++) {
            GameProgress.levelEnded = false;
            Enemy m = fresh(type);
            // Type 4 starts by approaching a partner, so movers 5 and 6 are put back on their
            // start row first; every other type starts its script directly at phase 1.
            if (type == 4) {
                fresh(5);
                fresh(6);
                m.startApproach();
            } else {
                m.phase = 1;
            }
            play(m);
            assertTrue("type " + type, GameProgress.levelEnded);
        }
    }

    @Test
    public void grabbingCancelsTheMisbehaviourAndUndoesItsEffects() {
        Enemy chaser = fresh(4);
        fresh(5);
        fresh(6);
        chaser.startApproach();
        // startApproach has stored the chosen partner's type in Enemy.partnerType.
        Enemy partner = Host.mover(Enemy.partnerType);
        chaser.tick();
        // Resetting the chaser ends its approach, clears partnerType and returns the partner to
        // state 2.
        chaser.reset();
        assertEquals(0, chaser.phase);
        assertEquals(0, Enemy.partnerType);
        assertEquals(2, partner.state);
        // lifting the chased employee away releases the chaser and she stays lifted
        chaser.startApproach();
        Enemy chased = Host.mover(Enemy.partnerType);
        // Lifting the chased mover puts the chaser back to phase 0, while the lifted mover stays
        // in state 100.
        chased.lift();
        assertEquals(0, chaser.phase);
        assertEquals(100, chased.state);

        Enemy jumper = fresh(7);
        jumper.phase = 1;
        // Ticks the jumper for up to 200 rounds, until its script sets the static shaking flag.
        for (int i = 0; i < 200 && !Monster.shaking; i++) {
            GameProgress.tickCount++;
            jumper.tick();
        }
        assertTrue(GameProgress.shaking);
        // reset clears both the Monster and the GameProgress shaking flags.
        jumper.reset();
        assertFalse(Monster.shaking);
        assertFalse(GameProgress.shaking);
        // The cancelled scripts do not resume, so 2000 rounds pass without ending the party.
        play(chaser, jumper);
        assertFalse(GameProgress.levelEnded);
    }
}
