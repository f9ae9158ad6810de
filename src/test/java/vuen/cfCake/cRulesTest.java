package vuen.cfCake;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import robocode.RobotDeathEvent;
import robocode.ScannedRobotEvent;
import robocode.robotinterfaces.peer.IAdvancedRobotPeer;

import vuen.Cake;

/**
 * Rules of the enemy tracking and the anti-gravity grid, fed as Cake feeds them; Cake's peer, the
 * engine's side of the robot, answers from mPeer.
 */
public class cRulesTest {
	private Map<String, Object> mPeer = new HashMap<String, Object>(); // Peer Answers By Method Name
	private Cake oRobot = new Cake();

	@BeforeEach
	void doSetUp() {
		// Round 0 Of 10, Two Opponents, At (400, 300) On An 800 By 600 Field, Facing Up
		mPeer.put("getRoundNum", 0);
		mPeer.put("getNumRounds", 10);
		mPeer.put("getOthers", 2);
		mPeer.put("getTime", 0L);
		mPeer.put("getEnergy", 100.0);
		mPeer.put("getX", 400.0);
		mPeer.put("getY", 300.0);
		mPeer.put("getBodyHeading", 0.0);
		mPeer.put("getBattleFieldWidth", 800.0);
		mPeer.put("getBattleFieldHeight", 600.0);
		oRobot.setPeer((IAdvancedRobotPeer) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {IAdvancedRobotPeer.class}, (pProxy, pMethod, pArgs) -> mPeer.get(pMethod.getName())));
		oRobot.setOut(new PrintStream(OutputStream.nullOutputStream()));
	}

	@Test
	void testEnemyTracking() {
		cComControl pComControl = new cComControl(oRobot);

		// A Scanned Enemy Is Valid, With Its Distance And Absolute Direction
		mPeer.put("getBodyHeading", Math.toRadians(90.0));
		assertEquals(0, pComControl.onScannedRobot(new ScannedRobotEvent("A", 100.0, Math.toRadians(90.0), 300.0, 0.0, 0.0)));
		assertEquals(1, pComControl.onScannedRobot(new ScannedRobotEvent("B", 100.0, Math.toRadians(-135.0), 200.0, 0.0, 0.0)));
		assertTrue(pComControl.isEnemyValid(0));
		assertEquals(300.0, pComControl.mComEnemy.mEnemyDistance[0], 1e-9);
		assertEquals(180.0, pComControl.mComEnemy.mEnemyDirection[0], 1e-9);
		assertEquals(315.0, pComControl.mComEnemy.mEnemyDirection[1], 1e-9);

		// The Target Is The Nearest, And The Deltas Are Since The Previous Turn
		mPeer.put("getTime", 1L);
		mPeer.put("getEnergy", 97.0);
		pComControl.doTurn();
		assertEquals(1, pComControl.mTarget);
		assertEquals(1.0, pComControl.mTimeDelta, 1e-9);
		assertEquals(3.0, pComControl.mEnergyDelta, 1e-9);

		// A Dead Enemy Is No Longer Valid, Nor The Target
		pComControl.onRobotDeath(new RobotDeathEvent("B"));
		pComControl.doTurn();
		assertFalse(pComControl.isEnemyValid(1));
		assertEquals(0, pComControl.mTarget);
		assertEquals(0.0, pComControl.mEnergyDelta, 1e-9);

		// In A Later Round An Enemy Keeps Its Index, And Is Valid Only Once Scanned
		mPeer.put("getRoundNum", 1);
		pComControl = new cComControl(oRobot);
		assertFalse(pComControl.isEnemyValid(0));
		assertEquals(1, pComControl.onScannedRobot(new ScannedRobotEvent("B", 100.0, 0.0, 200.0, 0.0, 0.0)));
		assertEquals(2, cComEnemy.mTotalNames);
	}

	@Test
	void testAntiGravGrid() {
		cComControl pComControl = new cComControl(oRobot);
		cMovControl pMovControl = new cMovControl(oRobot, pComControl); // Line Sets The Grid Up
		double[][] pGrid = pMovControl.mMovAntiGrav.mGrid;
		assertEquals(9, pGrid.length);

		// With One Enemy On The Right, The Right-Hand Cells Are More Dangerous
		pComControl.onScannedRobot(new ScannedRobotEvent("A", 100.0, Math.toRadians(90.0), 250.0, 0.0, 0.0));
		pMovControl.mMovAntiGrav.mDistance = 200.0;
		pMovControl.mMovAntiGrav.doCompute();
		for (int a=1;a<4;a++) {
			assertTrue(pGrid[a][0] > pGrid[8-a][0], "direction "+a*45);
		}

		// Near The Bottom Wall, The Cell Below Is More Dangerous Than Any Open One
		mPeer.put("getY", 100.0);
		pMovControl.mMovAntiGrav.doCompute();
		assertTrue(pGrid[4][0] > pGrid[2][0]);
	}
}
