package vuen.cfCake;

import vuen.Cake;

/**
 * Anti-gravity grid: the danger at points around the robot, in rings out from it in each
 * direction; a larger value means more danger.
 */
public class cMovAntiGrav {
	private Cake oRobot = null; // Robot Reference
	private cMovControl oMovControl = null; // Movement Control
	private cComControl oComControl = null; // Communications Control

	// Grid Variables
	public double[][] mGrid = null; // Danger By Direction And Ring
	public double mDistance = 0.0; // Distance Of The First Ring From The Robot
	private double mAngleStep = 45.0; // Degrees Between Directions

	// Grid Constants
	double CLineSpace = 40.0; // Points This Close To A Wall Count As Near It

	public cMovAntiGrav(Cake pRobot, cMovControl pMovControl, cComControl pComControl) {
		oRobot = pRobot;
		oMovControl = pMovControl;
		oComControl = pComControl;
	}

	public void doSetup(double pAngleStep, int pRings, double pDistance) {
		mAngleStep = pAngleStep;
		mDistance = pDistance;
		// The Last Direction Is 360, The Same As 0, So Rounded Angles Always Have A Cell
		mGrid = new double[(int) Math.round(360.0/pAngleStep)+1][pRings];
	}

	public void doCompute() {
		for (int a=0;a<mGrid.length;a++) {
			for (int r=0;r<mGrid[a].length;r++) {
				// The Point In This Direction (Clockwise From Up) And Ring
				double pX = oRobot.getX() + mDistance*(r+1)*Math.sin(Math.toRadians(a*mAngleStep));
				double pY = oRobot.getY() + mDistance*(r+1)*Math.cos(Math.toRadians(a*mAngleStep));

				// Each Valid Enemy Pulls Up To 1, Growing As The Point Nears It
				double pDanger = 0.0;
				for (int i=0;i<cComEnemy.mTotalNames;i++) {
					if (oComControl.isEnemyValid(i)) {
						double pEX = oRobot.getX() + oComControl.mComEnemy.mEnemyDistance[i]*Math.sin(Math.toRadians(oComControl.mComEnemy.mEnemyDirection[i]));
						double pEY = oRobot.getY() + oComControl.mComEnemy.mEnemyDistance[i]*Math.cos(Math.toRadians(oComControl.mComEnemy.mEnemyDirection[i]));
						pDanger += 1.0/Math.max(Math.hypot(pX-pEX, pY-pEY), 1.0);
					}
				}

				// Near A Wall Or Outside The Field Is More Dangerous Than Any Open Point
				if (oMovControl.mMovWall.isCoordNearWall(pX, pY, CLineSpace)) {
					pDanger += cComEnemy.mTotalNames + 1.0;
				}
				mGrid[a][r] = pDanger;
			}
		}
	}
}
