/*
 * Picks one of two movement behaviours for the robot, dodging when exactly one opponent remains
 * and line movement otherwise, and forwards each turn and event to whichever is active. The
 * constructor builds four movement helpers and picks a pattern at once; doTurn re-evaluates that
 * choice every turn before delegating. The active pattern is held in mPattern, and doNew is the
 * only code that changes it, calling doUnInit on the old helper and doInit on the new one.
 */
package vuen.cfCake;

import robocode.BulletHitEvent;
import robocode.HitByBulletEvent;
import robocode.HitRobotEvent;
import robocode.HitWallEvent;
import robocode.WinEvent;

import vuen.Cake;

public class cMovControl {
	private Cake oRobot = null; // Robot Reference
	private cComControl oComControl = null; // Communications Control

	// Movement Patterns
	public cMovAntiGrav mMovAntiGrav = null; // Anti-Gravity Movement
	public cMovWall mMovWall = null; // Wall Avoidance Movement
	public cMovDodge mMovDodge = null; // Dodging In 1-1
	public cMovLine mMovLine = null; // Always Move In Line...
	
	// Movement Variables
	public String mPattern = "Off"; // Current Movement Pattern
	
	public cMovControl(Cake pRobot, cComControl pComControl) {
		oRobot = pRobot;
		oComControl = pComControl;
		
		mMovAntiGrav = new cMovAntiGrav(oRobot, this, oComControl); // Anti-Gravity Movement
		mMovWall = new cMovWall(oRobot, this, oComControl); // Wall Movement System
		mMovLine = new cMovLine(oRobot, this, oComControl);
		mMovDodge = new cMovDodge(oRobot, this, oComControl);
		
		// The helpers must exist before this call, because doNew immediately calls doInit on the
		// chosen one.
		doNew("Optimal"); // Activate Best Movement Pattern
	}
	
	public void doPrintStats() {
	}

	public void doPrintEnemyStats(int pTarget) {
		// Values are rounded to three decimals; the trailing asterisk on this line or the next
		// marks the quantity being tuned, with mStatMode true meaning distance.
		oRobot.out.print("     MOV: Dodge: Optimal Distance(Inc): "+Math.round(mMovDodge.mAngleDistance[pTarget]*1000)/1000.0+"("+Math.round(Math.abs(mMovDodge.mDistanceChange[pTarget])*1000)/1000.0+")");
		if (mMovDodge.mStatMode[pTarget]) {
			oRobot.out.println("*");
		} else {
			oRobot.out.println("");
		}

		// The jiggle is shown as the reciprocal of its multiplier, so 0.5 prints as 2.0, and the
		// increment as the larger of it and its inverse, so 2.2 and 1/2.2 both print 2.2.
		oRobot.out.print("                 Optimal Jiggle(Inc): "+Math.round(1000.0/mMovDodge.mJiggleMult[pTarget])/1000.0+"("+Math.round(Math.max(mMovDodge.mJiggleInc[pTarget],1/Math.abs(mMovDodge.mJiggleInc[pTarget]))*1000)/1000.0+")");
		if (!mMovDodge.mStatMode[pTarget]) {
			oRobot.out.println("*");
		} else {
			oRobot.out.println("");
		}
	}

	public void doTurn() {
		// Evaluate Which Movement Pattern To Use
		doNew("Optimal");

		// Do Movement Pattern
		if (mPattern == "Line") {
			mMovLine.doTurn();
		} else if (mPattern == "Dodge") {
			mMovDodge.doTurn();
		}
	}
	
	public void doNew(String pPattern) {
		String pNPattern = null;
		
		// Determine Which Movement Pattern to Be In
		if (pPattern == "Optimum" || pPattern == "Optimal") {
			if (oRobot.getOthers() == 1) {
				pNPattern = "Dodge";
			} else {
				pNPattern = "Line";
			}
		} else { // The New Pattern Is Specified
			pNPattern = pPattern;
		}
		
		// Already In That Pattern, Don't Do Anything
		if (mPattern == pNPattern) {
			return;
		}
		
		// UnInitalize Any Movement Patterns
		if (mPattern == "Line") {
			mMovLine.doUnInit();
		} else if (mPattern == "Dodge") {
			mMovDodge.doUnInit();
		}

		// Initialize New Movement Pattern
		if (pNPattern == "Line") { // Moving In Line
			mPattern = "Line";
			// At time zero only a short suffix is printed.
			if (oRobot.getTime() == 0) {
				oRobot.out.println(", MOV: "+mPattern);
			} else {
				oRobot.out.println("["+oRobot.getTime()+"] MOV: Changing Movement Pattern to "+mPattern);
			}
			mMovLine.doInit();
		} else if (pNPattern == "Dodge") { // Dodging Pattern
			mPattern = "Dodge";
			if (oRobot.getTime() == 0) {
				oRobot.out.println(", MOV: "+mPattern);
			} else {
				oRobot.out.println("["+oRobot.getTime()+"] MOV: Changing Movement Pattern to "+mPattern);
			}
			mMovDodge.doInit();
		} else if (pNPattern == "Off") {
			// Zeroing the pending move and turn halts the robot; helpers get no further calls
			// until another pattern is chosen.
			mPattern = "Off";
			oRobot.setAhead(0.0);
			oRobot.setTurnRight(0.0);
		}
	}
	
	public void onWin(WinEvent e) {
		doNew("Off");
	}
	
	public void doBLUpdate(double pEnergy) {
		// Energy updates matter only to dodging, which reads a drop as an enemy shot.
		if (mPattern == "Dodge") {
			mMovDodge.doBLUpdate(pEnergy);
		}
	}
	
	public void doBLNextReset() {
		if (mPattern == "Dodge") {
			// The flag makes the dodge helper skip the next energy change.
			mMovDodge.mNextReset = true;
		}
	}
	
	public void onHitRobot(HitRobotEvent e) {
		if (mPattern == "Dodge") {
			mMovDodge.onHitRobot(e);
		} else if (mPattern == "Line") {
			mMovLine.onHitRobot(e);
		}
	}
	
	public void onHitWall(HitWallEvent e) {
		if (mPattern == "Dodge") {
			mMovDodge.onHitWall(e);
		} else if (mPattern == "Line") {
			mMovLine.onHitWall(e);
		}
	}

	public void onHitByBullet(HitByBulletEvent e) {
		if (mPattern == "Dodge") {
			mMovDodge.onHitByBullet(e);
		} else if (mPattern == "Line") {
			mMovLine.onHitByBullet(e);
		}
	}

	public void onBulletHit(BulletHitEvent e) {
		if (mPattern == "Dodge") {
			mMovDodge.onBulletHit(e);
		} else if (mPattern == "Line") {
			mMovLine.onBulletHit(e);
		}
	}

}
