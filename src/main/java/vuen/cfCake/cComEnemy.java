package vuen.cfCake;

/**
 * What the robot knows of each enemy; an enemy keeps its index, given at its first scan, for the
 * whole battle.
 */
public class cComEnemy {
	// Enemy Names, Kept Over The Rounds Of A Battle
	static String[] mNames = null; // Name Of Each Enemy By Index
	public static int mTotalNames = 0; // How Many Enemies Are Known By Name

	// Enemy Information, From The Latest Scan
	public double[] mEnemyDistance = null; // Distance To The Enemy (Robot Centres)
	public double[] mEnemyDirection = null; // Absolute Direction To The Enemy In Degrees
	boolean[] mEnemyValid = null; // Scanned This Round And Not Dead

	public cComEnemy(int pRound, int pOthers) {
		// Names Are Only Forgotten When A Battle Begins
		if (pRound == 0) {
			mNames = new String[pOthers];
			mTotalNames = 0;
		}

		mEnemyDistance = new double[pOthers];
		mEnemyDirection = new double[pOthers];
		mEnemyValid = new boolean[pOthers];
	}

	public int getIndex(String pName) {
		// Find The Known Name
		for (int i=0;i<mTotalNames;i++) {
			if (mNames[i].equals(pName)) {
				return i;
			}
		}

		// A New Name Takes The Next Index
		mNames[mTotalNames] = pName;
		return mTotalNames++;
	}
}
