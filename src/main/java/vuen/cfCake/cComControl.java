package vuen.cfCake;

import robocode.RobotDeathEvent;
import robocode.ScannedRobotEvent;

import vuen.Cake;

/**
 * Enemy tracking: fills cComEnemy from the scans, and each turn works out the target and what
 * changed since the previous turn.
 */
public class cComControl {
	private Cake oRobot = null; // Robot Reference
	public cComEnemy mComEnemy = null; // Enemy Information

	// Tracking Variables
	public int mTarget = 0; // Enemy The Movement Works Against
	public double mTimeDelta = 0.0; // Turns Since The Previous Turn
	public double mEnergyDelta = 0.0; // Own Energy Lost Since The Previous Turn
	private double mLastTime = 0.0; // Time Of The Previous Turn
	private double mLastEnergy = 0.0; // Own Energy On The Previous Turn

	public cComControl(Cake pRobot) {
		oRobot = pRobot;
		mComEnemy = new cComEnemy(oRobot.getRoundNum(), oRobot.getOthers());
		mLastTime = oRobot.getTime();
		mLastEnergy = oRobot.getEnergy();
	}

	public void doTurn() {
		// Work Out What Changed Since The Previous Turn
		mTimeDelta = oRobot.getTime() - mLastTime;
		mEnergyDelta = mLastEnergy - oRobot.getEnergy();
		mLastTime = oRobot.getTime();
		mLastEnergy = oRobot.getEnergy();

		// Target The Nearest Valid Enemy
		for (int i=0;i<cComEnemy.mTotalNames;i++) {
			if (isEnemyValid(i) && (!isEnemyValid(mTarget) || mComEnemy.mEnemyDistance[i] < mComEnemy.mEnemyDistance[mTarget])) {
				mTarget = i;
			}
		}
	}

	public boolean isEnemyValid(int pEnemy) {
		return mComEnemy.mEnemyValid[pEnemy];
	}

	/*
	 * Records The Scanned Enemy, And Returns Its Index
	 */
	public int onScannedRobot(ScannedRobotEvent e) {
		int pEnemy = mComEnemy.getIndex(e.getName());
		mComEnemy.mEnemyDistance[pEnemy] = e.getDistance();
		mComEnemy.mEnemyDirection[pEnemy] = oRobot.normalAbsoluteAngle(oRobot.getHeading() + e.getBearing());
		mComEnemy.mEnemyValid[pEnemy] = true;
		return pEnemy;
	}

	public void onRobotDeath(RobotDeathEvent e) {
		mComEnemy.mEnemyValid[mComEnemy.getIndex(e.getName())] = false;
	}
}
