package vuen;

import robocode.AdvancedRobot;
import robocode.BulletHitEvent;
import robocode.DeathEvent;
import robocode.HitByBulletEvent;
import robocode.HitRobotEvent;
import robocode.HitWallEvent;
import robocode.RobotDeathEvent;
import robocode.ScannedRobotEvent;
import robocode.WinEvent;
import robocode.util.Utils;

import vuen.cfCake.cComControl;
import vuen.cfCake.cComEnemy;
import vuen.cfCake.cMovControl;

/**
 * The robot: joins the enemy tracking, the movement and a plain gun, and routes Robocode's events
 * to them.
 */
public class Cake extends AdvancedRobot {
	private cComControl oComControl = null; // Communications Control
	private cMovControl oMovControl = null; // Movement Control
	
	// Gun Constants
	double CFirePower = 2.0; // Power Of Each Bullet

	public void run() {
		// Turn The Gun And Radar Free Of The Body
		setAdjustGunForRobotTurn(true);
		setAdjustRadarForGunTurn(true);

		// Opening Text, Which cMovControl Continues With The Pattern
		out.print("Round "+(getRoundNum()+1));
		oComControl = new cComControl(this);
		oMovControl = new cMovControl(this, oComControl);

		// Keep The Radar Turning, So Every Enemy Is Scanned Every Few Turns
		setTurnRadarRight(Double.POSITIVE_INFINITY);

		while (true) {
			// Update The Enemy Tracking, And Forget The Energy Heard When The Target Changes
			int pTarget = oComControl.mTarget;
			oComControl.doTurn();
			if (pTarget != oComControl.mTarget) {
				oMovControl.doBLNextReset();
			}

			// Move Only While Opponents Remain, So Off Holds After A Win
			if (getOthers() > 0) {
				oMovControl.doTurn();
			}

			doGun();
			execute();
		}
	}

	/*
	 * Turns The Gun To The Target, And Fires When Cool
	 */
	private void doGun() {
		if (oComControl.isEnemyValid(oComControl.mTarget)) {
			setTurnGunRight(normalRelativeAngle(oComControl.mComEnemy.mEnemyDirection[oComControl.mTarget] - getGunHeading()));
			if (getGunHeat() == 0.0) {
				setFire(CFirePower);
			}
		}
	}

	/*
	 * Prints The Movement's Statistics At The Round's End
	 */
	private void doPrintStats() {
		oMovControl.doPrintStats();
		for (int i=0;i<cComEnemy.mTotalNames;i++) {
			oMovControl.doPrintEnemyStats(i);
		}
	}

	// Degrees Into (-180, 180]
	public double normalRelativeAngle(double pAngle) {
		return -Utils.normalRelativeAngleDegrees(-pAngle);
	}

	// Degrees Into [0, 360)
	public double normalAbsoluteAngle(double pAngle) {
		return Utils.normalAbsoluteAngleDegrees(pAngle);
	}

	// Offset From The Nearest Multiple Of 90, In (-45, 45]: Four Times The Angle Has Four Times
	// The Offset From A Multiple Of 360
	public double normalRelative90Angle(double pAngle) {
		return normalRelativeAngle(pAngle*4.0)/4.0;
	}

	public void onScannedRobot(ScannedRobotEvent e) {
		// The Target's Energy Tells The Movement When It Fires
		if (oComControl.onScannedRobot(e) == oComControl.mTarget) {
			oMovControl.doBLUpdate(e.getEnergy());
		}
	}

	public void onRobotDeath(RobotDeathEvent e) {
		oComControl.onRobotDeath(e);
	}

	public void onHitRobot(HitRobotEvent e) {
		oMovControl.onHitRobot(e);
	}

	public void onHitWall(HitWallEvent e) {
		oMovControl.onHitWall(e);
	}

	public void onHitByBullet(HitByBulletEvent e) {
		oMovControl.onHitByBullet(e);
	}

	public void onBulletHit(BulletHitEvent e) {
		oMovControl.onBulletHit(e);
	}

	public void onWin(WinEvent e) {
		oMovControl.onWin(e);
		doPrintStats();
	}

	public void onDeath(DeathEvent e) {
		doPrintStats();
	}
}
