package vuen.cfCake;

import robocode.BulletHitEvent;
import robocode.HitByBulletEvent;
import robocode.HitRobotEvent;
import robocode.HitWallEvent;
import robocode.Rules;

import vuen.Cake;

// Used When There Are Several Enemies Attempting To Kill One Ones Self
public class cMovLine {
	private Cake oRobot = null; // Robot Reference
	private cMovControl oMovControl = null; // Movement Control
	private cComControl oComControl = null; // Communications Control
	
	// Movement Variables
	private int mPhase = 0; // Which Movement Phase Is System In...
	private double mDirection = 1.0; // Direction
	// Movement Constants
	private double CTurnDelay = 25.0; // Delay Between Turns
	private double mTurnDelay = 0.0; // Time Of Last Turn
	
	private double CDistance = 50.0; // How Far From Wall To Compute Safe Directions

	public cMovLine(Cake pRobot, cMovControl pMovControl, cComControl pComControl) {
		oRobot = pRobot;
		oMovControl = pMovControl;
		oComControl = pComControl;
	}
		
	public void doInit() {
		oRobot.setMaxTurnRate(10.0);
		oRobot.setMaxVelocity(4.0);
		oRobot.setTurnRight(0.0);
		oRobot.setAhead(100);
		mPhase = 0;
		
		// Initialize Anti-Gravity To Grid Setup
		oMovControl.mMovAntiGrav.doSetup(45.0,1,300.0);
	}
	public void doUnInit() {
		
	}

	public void doTurn() {
		// Reversing keeps the remaining distance but flips its sign, backing out along the same
		// line.
		if (oMovControl.mMovWall.isRobotHeadingToWall(getFixedHeading(),40)) {
			mDirection *= -1.0;
			oRobot.setAhead(oRobot.getDistanceRemaining()*-1);
		}
		
		if (mPhase == 0) { // Stage 0, Aligning Heading To A Multiple Of 90 Degrees
			if (oRobot.getTurnRemaining() == 0.0) {
				// Phase 0 turns until the rounded heading is a multiple of 90, then phase 1 runs
				// along the axes.
				if (Math.round(oRobot.getHeading())%90 == 0) {
					mPhase = 1;
				} else {
					doSetVelocity();
					// A heading of 100 gives 10, so turning left 10 reaches 90.
					oRobot.setTurnLeft(oRobot.normalRelative90Angle(oRobot.getHeading()%90.0));
				}
			}
		} else if (mPhase == 1) { // Stage 1, Moving In A Straight Line
			doTurnRobot(false);
			doSetVelocity();
			oRobot.setAhead(10000.0*mDirection);
		}
	}

	public void doSetVelocity() {
		// Speed drops 1 per 8 degrees of turn left: 40 degrees gives 3.
		oRobot.setMaxVelocity(Rules.MAX_VELOCITY-Math.abs(oRobot.normalRelative90Angle(oRobot.getTurnRemaining()))/8);
	}

	public void doTurnRobot(boolean pForceFlip) {
		// Turns only once the last turn is finished and 25 ticks have passed.
		if (oRobot.getTurnRemaining() != 0.0 || mTurnDelay + CTurnDelay > oRobot.getTime()) {
			return;
		}
		
		// Generate A Fresh Grid
		doReconfigureGrid();
		oMovControl.mMovAntiGrav.doCompute();

		// Pick The Turn Side From Nearby Walls, Otherwise From The Anti-Gravity Grid
		int pDirection = 1;
		// A wall within 50 on either side decides first. Otherwise the smallest of three mGrid
		// cells 45 degrees apart on each side is compared.
		if (oMovControl.mMovWall.isPolarNearWall(getFixedHeading()+90,CDistance,20)) {
			pDirection = -1;
		} else if (oMovControl.mMovWall.isPolarNearWall(getFixedHeading()-90,CDistance,20)) {
			pDirection = 1;
		} else if (Math.min(Math.min(oMovControl.mMovAntiGrav.mGrid[(int) Math.round(oRobot.normalAbsoluteAngle(getFixedHeading()+90)/45)][0], oMovControl.mMovAntiGrav.mGrid[(int) Math.round(oRobot.normalAbsoluteAngle(getFixedHeading()+90-45)/45)][0]),oMovControl.mMovAntiGrav.mGrid[(int) Math.round(oRobot.normalAbsoluteAngle(getFixedHeading()+90+45)/45)][0]) > Math.min(Math.min(oMovControl.mMovAntiGrav.mGrid[(int) Math.round(oRobot.normalAbsoluteAngle(getFixedHeading()-90)/45)][0], oMovControl.mMovAntiGrav.mGrid[(int) Math.round(oRobot.normalAbsoluteAngle(getFixedHeading()-90-45)/45)][0]),oMovControl.mMovAntiGrav.mGrid[(int) Math.round(oRobot.normalAbsoluteAngle(getFixedHeading()-90+45)/45)][0])) {
			pDirection = -1;
		}

		if (pForceFlip) {
			mDirection *= -1.0;
			oRobot.setTurnRight(-90*pDirection);
		} else {
			// Turn Left Or Right At Random
			oRobot.setTurnRight(90*(Math.round(Math.random())*2-1)*pDirection);
			
			// Right after setTurnRight the remaining turn is ±90*pDirection, so mDirection flips
			// exactly when the random turn is left.
			mDirection *= oRobot.getTurnRemaining()/90*pDirection;
		}
		
		// Make Sure Enough Time Goes By Before Attemping To Turn Again
		mTurnDelay = oRobot.getTime();
	}

	public void doReconfigureGrid() {
		// find the distance of the closest robot (use robot centers)
		double pDistance = 100000;
		// Nearest valid enemy distance, or 100000 if none is valid.
		for (int i=0;i<cComEnemy.mTotalNames;i++) {
			if (oComControl.isEnemyValid(i)) {
				if (oComControl.mComEnemy.mEnemyDistance[i] < pDistance) {
					pDistance = oComControl.mComEnemy.mEnemyDistance[i];
				}
			}
		}

		oMovControl.mMovAntiGrav.mDistance = pDistance;
	}

	public double getFixedHeading() {
		// Heading is rounded to whole degrees before the reverse offset of -180 is applied.
		return oRobot.normalAbsoluteAngle(Math.round(oRobot.getHeading() + 90*(mDirection-1)));
	}
	
	public void onHitRobot(HitRobotEvent e) {
		if (e.isMyFault()) {
			mDirection *= -1.0;
		}
		oRobot.setAhead(10000.0*mDirection); 
	}
	
	public void onHitWall(HitWallEvent e) {
		mDirection *= -1.0;
		oRobot.setAhead(10000.0*mDirection); 
	}
	
	public void onHitByBullet(HitByBulletEvent e) {
		
	}
	
	public void onBulletHit(BulletHitEvent e) {
		
	}
}
