package vuen.cfCake;

import robocode.BulletHitEvent;
import robocode.HitByBulletEvent;
import robocode.HitRobotEvent;
import robocode.HitWallEvent;
import robocode.Rules;

import vuen.Cake;

/**
 * Circles one opponent at a tuned distance; the per-enemy learning arrays are static so they carry
 * over between rounds.
 */
public class cMovDodge {	
	// Dodging Control Pattern (AKA Movement)
	private Cake oRobot = null; // Robot Reference
	private cMovControl oMovControl = null; // Movement Control
	private cComControl oComControl = null; // Communications Control
	private double mEnergy = -1.0; // The Enemies Energy Level
	public boolean mNextReset = false; // Don't Detect Change In Energy On Next Turn
	
	// Optimalization Variables 
	double mBiasIncMult = 0.0; // Bias Multiplier For Optimalization
	
	// Dodging Landing Zone Travelling Variables
	double CMoveAmt = 60.0; // Amount Of Turn Towards Location
	
	// Dodging Pattern Variables
	double CSpeedMin = -0.5; // Minimum Velocity Change
	double CSpeedMax = 8.0; // Maximum Velocity Change
	double CSpeedDiv = 200.0; // Velocity Change Divisor
	double CSpeedTime = 8.0; // How Long Until Velocity Changes 
	double CAngleDiv = 1.0; // Optimum Angle Divisor, Increase Towards Enemy Distance
	double CAngleFixMaxLow = 35.0; // Maximum Distance Robot Can Stray From Target Angle Due To Not In Optimum Location
	double CAngleFixMaxHigh = 50.0; // Maximum Distance Robot Can Stray From Target Angle Due To Not In Optimum Location
	double CWallAngleRev = 20.0; // Check For Changing Direction On Wall If We Can Come Back's Angle Difference Is > This Number
	double CMinAngleDistance = 150.0; // Minimum Distance To Enemy in 1-1 Mode
	double CLineSpace = 75.0; // The Line Distance Used To Determine If Robot Has Hit Wall 
	
	// Direction Jiggler Pattern
	double mJiggleTime = 0.0; // How Long Until We Change Direction
	double CJiggleRnd = 30.0;  // Jiggler Random Time Change
	double CJiggleMin = 30.0; // Minimum Jiggle Time

	double mLastJiggle = 0.0; // Last Time Change Direction
	double mDirection = 1.0; // Direction To Move In Currently
	double mSpeedTime = 100.0;
	double mAngleFixMax = 40.0; // Maximum Distance Robot Can Stray From Target Angle Due To Not In Optimum Location
	double mAngleFix = 0.0; // Amount Of Fix Added Due to Distance Difference
	
	// Enemy Statistics Variables
	static double[] mJiggleMult = null; // Current Jiggle Multiplier
	static double[] mJiggleInc = null; // Jiggle Change Increment Multiplier
	static double[] mAngleDistance = null; // Good Angle Distance
	static double[] mDistanceChange = null; // Optimizing Variable

	static double CStatLearnTime = 220.0; // Length Of Each Learning Period
	
	static boolean[] mStatMode = null; // True For Distance, False For Jiggle
	static double[] mStatLastEnergy = null; // Last Firing Mode Energy
	static double[] mStatThisEnergy = null; // This Firnig Mode Energy
	static double[] mStatTimeLeft = null; // Time Left On Firing Mode
	
	public cMovDodge(Cake pRobot, cMovControl pMovControl, cComControl pComControl) {
		oRobot = pRobot;
		oMovControl = pMovControl;
		oComControl = pComControl;
		
		// Arrays are built only in round 0, sized to the opponent count then and indexed by
		// oComControl.mTarget.
		if (oRobot.getRoundNum() == 0) {
			mJiggleMult = new double[oRobot.getOthers()];
			mJiggleInc = new double[oRobot.getOthers()];
			mAngleDistance = new double[oRobot.getOthers()];
			mDistanceChange = new double[oRobot.getOthers()];
			mStatMode = new boolean[oRobot.getOthers()];
			mStatLastEnergy = new double[oRobot.getOthers()];
			mStatThisEnergy = new double[oRobot.getOthers()];
			mStatTimeLeft = new double[oRobot.getOthers()];
			
			for (int i=0;i<oRobot.getOthers();i++) {
				mJiggleMult[i] = 1.0;
				mJiggleInc[i] = 2.2;

				mAngleDistance[i] = 250.0;
				
				// With 9 rounds or fewer mDistanceChange stays 0, and every later step multiplies
				// it, so the distance stays at 250.
				if (oRobot.getNumRounds() > 9) {
					mDistanceChange[i] = 60.0;
				}

				// 10000 marks "no baseline yet" for doStatDistance.
				mStatLastEnergy[i] = 10000;
				mStatThisEnergy[i] = 0.0;
				mStatTimeLeft[i] = CStatLearnTime;
			}
		}
	}
	
	public void doInit() {
		mBiasIncMult = 1.0 - 5.0/oRobot.getNumRounds();
		mBiasIncMult = -0.92;
		
		oRobot.setMaxTurnRate(100.0);
		oRobot.setMaxVelocity(Rules.MAX_VELOCITY);
		oRobot.setTurnRight(0.0);
		oRobot.setAhead(0.0);
		mNextReset = false;

		mEnergy = -1.0;
		
		mSpeedTime = 100.0;
		mJiggleTime = Math.random()*CJiggleRnd+CJiggleMin;
		mLastJiggle = oRobot.getTime();
	}
	
	public void doUnInit() {
	}

	public void doTurn() {
		doStatDistance();
		
		doJiggle(false); // Periodically Reverse Direction
		
		// Turn The Robot To Point In Correct Direction
		setTurn();
		oRobot.setAhead(60000.0*mDirection);
		
		setVelocity();
	}
	
	/*
	 * This Routine Jiggles Between Directions To Enable Best Location
	 */
	public void doJiggle(boolean pForce) {
		// Wait is 30–60 ticks times mJiggleMult*mJiggleInc clamped to [0.5, 2]; at the start 1*2.2
		// clamps to 2, so 45 ticks becomes 90.
		if (pForce || oRobot.getTime() > mLastJiggle+mJiggleTime*Math.max(Math.min(mJiggleMult[oComControl.mTarget]*mJiggleInc[oComControl.mTarget],2),0.5)) {
				// A timed reversal is skipped if the reversed heading meets a wall within 150; the
				// timer restarts anyway. A forced one ignores the timer and walls.
				if (!oMovControl.mMovWall.isRobotHeadingToWall(getFixedHeading()+180,CLineSpace*2) || pForce) {
					mDirection *= -1.0;
				}
				mJiggleTime = Math.random()*CJiggleRnd+CJiggleMin;
				mLastJiggle = oRobot.getTime();
		}
	}

	/*
	 * This Routine Alternately Tunes The Distance And The Jiggle From The Energy Lost
	 */
	private void doStatDistance() {
		// Sums mEnergyDelta over a 220-unit window; a lower total is treated as better.
		mStatTimeLeft[oComControl.mTarget] -= oComControl.mTimeDelta;
		mStatThisEnergy[oComControl.mTarget] += oComControl.mEnergyDelta;
		if (mStatTimeLeft[oComControl.mTarget] <= 0.0) { // Over Time, Do Energy Checks
				// The first window only records the baseline and flips the probe, so the next
				// window measures the opposite trial against it.
				if (mStatLastEnergy[oComControl.mTarget] == 10000) { // First Shot, Set Var and Check Again
					mStatLastEnergy[oComControl.mTarget] = mStatThisEnergy[oComControl.mTarget];
					mStatTimeLeft[oComControl.mTarget] = CStatLearnTime;
					mStatThisEnergy[oComControl.mTarget] = 0.0;
					if (mStatMode[oComControl.mTarget]) {
						mDistanceChange[oComControl.mTarget] = -mDistanceChange[oComControl.mTarget];
					} else {
						mJiggleInc[oComControl.mTarget] = 1.0/mJiggleInc[oComControl.mTarget];
					}
					return;
				}

				if (mStatMode[oComControl.mTarget]) { // Are We Changing The Distance?
					if (mStatThisEnergy[oComControl.mTarget] < mStatLastEnergy[oComControl.mTarget]) { // Less, Keep Going But Aim Closer
						// The log fires only when mDistanceChange is below -4, the case where this
						// subtraction increases the distance.
						mAngleDistance[oComControl.mTarget] -= mDistanceChange[oComControl.mTarget]; // Adjust Distance
						if (mDistanceChange[oComControl.mTarget] < -4.0) {
							oRobot.out.println("["+oRobot.getTime()+"] MOV: Increasing Distance to "+Math.round(mAngleDistance[oComControl.mTarget]*1000.0)/1000.0);
						}
					} else if (mStatThisEnergy[oComControl.mTarget] > mStatLastEnergy[oComControl.mTarget]) { // More Energy Lost
						mAngleDistance[oComControl.mTarget] += mDistanceChange[oComControl.mTarget]; // Adjust Distance
						// The distance never falls below 150.
						if (mAngleDistance[oComControl.mTarget] < CMinAngleDistance) {
							mAngleDistance[oComControl.mTarget] = CMinAngleDistance;
						}
						if (mDistanceChange[oComControl.mTarget] < -4.0) {
							oRobot.out.println("["+oRobot.getTime()+"] MOV: Reducing Distance to "+Math.round(mAngleDistance[oComControl.mTarget]*1000.0)/1000.0);
						}
					}
					// With -0.92 each step reverses and shrinks by 8%: 60, -55.2, 50.784.
					mDistanceChange[oComControl.mTarget] *= mBiasIncMult;
					// Distance and jiggle tuning alternate, and each comparison resets the
					// baseline marker.
					mStatMode[oComControl.mTarget] = false;
				} else { // We Were Jiggling, Check Results
					if (mStatThisEnergy[oComControl.mTarget] < mStatLastEnergy[oComControl.mTarget]) { // Energy Decrease, Keep Going
						// The multiplier is kept in [0.5, 2].
						mJiggleMult[oComControl.mTarget] = Math.max(Math.min(mJiggleMult[oComControl.mTarget]*mJiggleInc[oComControl.mTarget],2),0.5);
						oRobot.out.println("["+oRobot.getTime()+"] MOV: Increasing Jiggle to "+Math.round(1000.0/mJiggleMult[oComControl.mTarget])/1000.0);
					} else if (mStatThisEnergy[oComControl.mTarget] > mStatLastEnergy[oComControl.mTarget]) { // Energy Increase, Go Back
						mJiggleMult[oComControl.mTarget] = Math.max(Math.min(mJiggleMult[oComControl.mTarget]/mJiggleInc[oComControl.mTarget],2),0.5);
						oRobot.out.println("["+oRobot.getTime()+"] MOV: Reducing Jiggle to "+Math.round(1000.0/mJiggleMult[oComControl.mTarget])/1000.0);
					}
					// Pulls the increment toward 1 and inverts it: 2.2 gives 1/(1.2*0.92+1) =
					// 0.475.
					mJiggleInc[oComControl.mTarget] = 1.0/((mJiggleInc[oComControl.mTarget]-1.0)*mBiasIncMult*-1+1.0);
					mStatMode[oComControl.mTarget] = true;
				}

				mStatThisEnergy[oComControl.mTarget] = 0.0;
				mStatLastEnergy[oComControl.mTarget] = 10000;
				mStatTimeLeft[oComControl.mTarget] = CStatLearnTime;
		}
	}

	public double getCurDistance() {
			// Adds the current probe offset and keeps the result at least 150.
			if (mAngleDistance[oComControl.mTarget]+mDistanceChange[oComControl.mTarget] < CMinAngleDistance) {
			return CMinAngleDistance;
		}

		return mAngleDistance[oComControl.mTarget]+mDistanceChange[oComControl.mTarget];
	}

	private void setTurn() {
		// The cap swings between 35 and 50 degrees; time/4 is integer division, so it changes only
		// every 4 ticks.
		mAngleFixMax = ((Math.sin(oRobot.getTime()/4) + 1.0)/2.0)*(CAngleFixMaxHigh-CAngleFixMaxLow)+CAngleFixMaxLow;
		// One degree of correction per unit of distance error: 300 away with 250 wanted gives 50,
		// then capped.
		mAngleFix = (oComControl.mComEnemy.mEnemyDistance[oComControl.mTarget]-getCurDistance())/CAngleDiv;
		if (Math.abs(mAngleFix) > mAngleFixMax) {
			mAngleFix = mAngleFixMax*mAngleFix/Math.abs(mAngleFix);
		}
		// Flipped with direction so the correction pulls toward the wanted distance whichever way
		// the robot travels.
		mAngleFix *= mDirection * -1;

		// Turn Perpendicular To The Enemy, Corrected Towards The Wanted Distance
		mAngleFix = oRobot.normalRelativeAngle(oComControl.mComEnemy.mEnemyDirection[oComControl.mTarget] - oRobot.getHeading() + 90 + mAngleFix);
		// Near a wall, reverse instead of turning if 8 ticks have passed since a heard shot and
		// either the heading is within 20 degrees of an axis or the enemy is farther than wanted.
		// Backdating mLastJiggle by 20 brings the next timed reversal 20 ticks sooner.
		if (oMovControl.mMovWall.isRobotHeadingToWall(getFixedHeading()+mAngleFix,CLineSpace) && mSpeedTime > CSpeedTime && (Math.abs(oRobot.normalRelative90Angle(getFixedHeading()+mAngleFix)) <= CWallAngleRev || oComControl.mComEnemy.mEnemyDistance[oComControl.mTarget] > mAngleDistance[oComControl.mTarget])) {
			mDirection *= -1.0;
			mLastJiggle = oRobot.getTime()-20;
		} else {
			// Otherwise widen the turn 1 degree per pass, toward mDirection's sign, until the
			// heading clears the wall.
			while (oMovControl.mMovWall.isRobotHeadingToWall(getFixedHeading()+mAngleFix,CLineSpace)) {
				// Still Nearby A Wall, Reverse Turn
				mAngleFix += mDirection;
			}
		}
		
		oRobot.setTurnRight(oRobot.normalRelativeAngle(mAngleFix));
	}

	public double getFixedHeading() {
		// Actual travel heading: unchanged going forward, 180 degrees off when mDirection is -1.
		return oRobot.normalAbsoluteAngle(oRobot.getHeading() + 90*(mDirection-1));
	}
	
	private void setVelocity() {
			if (mSpeedTime > CSpeedTime) { // Normal Range
				// Speed follows distance error: -0.5 + 8.5*|err|/200, so an error of 100 gives
				// 3.75. Skipped for 8 ticks after a heard shot, which keeps full speed.
				oRobot.setMaxVelocity(CSpeedMin+(CSpeedMax-CSpeedMin)*Math.abs(getCurDistance()-oComControl.mComEnemy.mEnemyDistance[oComControl.mTarget])/CSpeedDiv);
			}
		mSpeedTime += oComControl.mTimeDelta;
	}

	public void doBLUpdate(double pEnergy) {
		if (mNextReset) {
			mNextReset = false;
		} else if (pEnergy < mEnergy) { // Enemy Fired or Hit Wall
			onBulletHeard(mEnergy - pEnergy);
		}
		mEnergy = pEnergy;
	}
	
	public void onBulletHeard(double pPower) {
		mSpeedTime = 0.0;
		oRobot.setMaxVelocity(Rules.MAX_VELOCITY);
	}

	public void onHitRobot(HitRobotEvent e) {
		mNextReset = true;
	}
	
	public void onHitWall(HitWallEvent e) { 
		mDirection *= -1;
	}
	
	public void onHitByBullet(HitByBulletEvent e) {
		doJiggle(true); // Force Jiggle to New Side
	}
	
	public void onBulletHit(BulletHitEvent e) {
		mNextReset = true;
	}
}
