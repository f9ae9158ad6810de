/*
 * Runs each battle file through the real Robocode engine and records, round by round, what Cake
 * printed, its last few speeds and whether it ended as the only robot alive. The cBattle
 * constructor loads the file's properties, registers itself as a listener, runs the battle to the
 * end and unregisters, so its rounds are complete when it returns. onTurnEnded fills the rounds as
 * turns arrive. The shared engine needs doSetUp's start script to have run first.
 */
package vuen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import robocode.control.BattleSpecification;
import robocode.control.BattlefieldSpecification;
import robocode.control.RobocodeEngine;
import robocode.control.events.BattleAdaptor;
import robocode.control.events.TurnEndedEvent;
import robocode.control.snapshot.IRobotSnapshot;
import robocode.control.snapshot.ITurnSnapshot;

/**
 * Runs the battle files through the real Robocode engine, reading Cake's console and speed from
 * each turn's snapshot.
 */
public class CakeTest {
	private static RobocodeEngine oEngine = null;

	// What Cake Printed And Did In One Round
	static class cRound {
		StringBuilder mConsole = new StringBuilder(); // Cake's Console Text
		/**
		 * A Ring Indexed By Turn Modulo 5, So At The Round's End It Holds The Final Five Turns'
		 * Speeds.
		 */
		double[] mLastSpeeds = new double[5]; // Cake's Speed In The Round's Last Turns
		boolean mWon = false; // Cake Is The Only Robot Left
	}

	// Runs A Battle File, Keeping Each Round
	static class cBattle extends BattleAdaptor {
		List<cRound> mRounds = new ArrayList<cRound>();

		cBattle(String pFile) throws IOException {
			Properties pBattle = new Properties();
			try (Reader pReader = new FileReader(pFile)) {
				pBattle.load(pReader);
			}
			oEngine.addBattleListener(this);
			// The Last Argument Makes runBattle Wait Until The Battle Is Over, So mRounds Is Full
			// Before The Tests Read It.
			oEngine.runBattle(new BattleSpecification(
					Integer.parseInt(pBattle.getProperty("robocode.battle.numRounds")),
					Long.parseLong(pBattle.getProperty("robocode.battle.rules.inactivityTime")),
					Double.parseDouble(pBattle.getProperty("robocode.battle.gunCoolingRate")),
					new BattlefieldSpecification(Integer.parseInt(pBattle.getProperty("robocode.battleField.width")), Integer.parseInt(pBattle.getProperty("robocode.battleField.height"))),
					oEngine.getLocalRepository(pBattle.getProperty("robocode.battle.selectedRobots"))), true);
			// The Engine Is Shared By Both Tests, So A Listener Left Registered Would Keep Adding
			// Later Battles' Turns To This Object.
			oEngine.removeBattleListener(this);
		}

		public void onTurnEnded(TurnEndedEvent e) {
			ITurnSnapshot pTurn = e.getTurnSnapshot();
			// A Round's First Turn Adds Its Entry; This Assumes Rounds Arrive In Order From 0, So
			// Round 2 Lands At Index 2.
			if (pTurn.getRound() == mRounds.size()) {
				mRounds.add(new cRound());
			}
			cRound pRound = mRounds.get(pTurn.getRound());
			int pAlive = 0;
			for (IRobotSnapshot pRobot : pTurn.getRobots()) {
				if (pRobot.getState().isAlive()) {
					pAlive++;
				}
				// The Match Is Exact, So Only A Snapshot Named Exactly vuen.Cake* Is Recorded.
				if (pRobot.getName().equals("vuen.Cake*")) {
					pRound.mConsole.append(pRobot.getOutputStreamSnapshot());
					pRound.mLastSpeeds[pTurn.getTurn() % pRound.mLastSpeeds.length] = pRobot.getVelocity();
					pRound.mWon = pRobot.getState().isAlive();
				}
			}
			// Cake Alive And Nobody Else Alive; Each Turn Overwrites mWon, So Only The Round's
			// Last Turn Decides It.
			pRound.mWon &= pAlive == 1;
		}
	}

	@BeforeAll
	static void doSetUp() throws Exception {
		// Lay Out The Working Folder With The Start Script
		assertEquals(0, new ProcessBuilder("./battle.sh").inheritIO().start().waitFor());
		// The Engine Reads The Working Folder The Script Has Just Laid Out.
		oEngine = new RobocodeEngine(new File("target/robocode"));
	}

	@AfterAll
	static void doClose() {
		oEngine.close();
	}

	@Test
	void testDuelDodgesAndLearns() throws IOException {
		cBattle pBattle = new cBattle("battles/duel.battle");
		String pAll = "";
		for (int i=0;i<pBattle.mRounds.size();i++) {
			String pConsole = pBattle.mRounds.get(i).mConsole.toString();
			// Cake's Opening Line Of The Round
			assertTrue(pConsole.contains("\nRound "+(i+1)+", MOV: Dodge\n"), pConsole);
			assertTrue(pConsole.contains("MOV: Dodge: Optimal Distance(Inc):"), pConsole);
			assertTrue(pConsole.contains("Optimal Jiggle(Inc):"), pConsole);
			pAll += pConsole;
		}
		// (?s) Lets .* Cross Newlines, Since The Text Of All Rounds Is Joined.
		assertTrue(pAll.matches("(?s).*MOV: (Increasing|Reducing) (Distance|Jiggle).*"), pAll);
		assertFalse(pAll.contains("Exception") || pAll.contains("disabled"), pAll);
	}

	@Test
	void testMeleeRunsLineThenDodgeAndStopsOnWin() throws IOException {
		cBattle pBattle = new cBattle("battles/melee.battle");
		String pAll = "";
		int pWon = 0;
		for (int i=0;i<pBattle.mRounds.size();i++) {
			cRound pRound = pBattle.mRounds.get(i);
			String pConsole = pRound.mConsole.toString();
			assertTrue(pConsole.contains("\nRound "+(i+1)+", MOV: Line\n"), pConsole);
			// After A Win The Robot Stands Still
			if (pRound.mWon) {
				pWon++;
				// Cake Skips Movement Once getOthers() Is 0, So Every One Of The Five Speeds
				// Should Be 0.
				for (double pSpeed : pRound.mLastSpeeds) {
					assertEquals(0.0, pSpeed, pConsole);
				}
			}
			pAll += pConsole;
		}
		assertTrue(pWon > 0, pAll);
		assertTrue(pAll.contains("MOV: Changing Movement Pattern to Dodge"), pAll);
		assertFalse(pAll.contains("Exception") || pAll.contains("disabled"), pAll);
	}
}
