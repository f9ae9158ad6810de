package vuen.cfCake;

import vuen.Cake;

public class cMovWall {
    private Cake oRobot = null;
    private cMovControl oMovControl = null;
    private cComControl oComControl = null;

    public cMovWall(Cake pRobot, cMovControl pMovControl, cComControl pComControl) {
        oRobot = pRobot;
        oMovControl = pMovControl;
        oComControl = pComControl;
    }

    /**
     * Returns false only when the point lies more than pLineSpace inside every edge; a point
     * exactly pLineSpace from an edge counts as near, e.g. width 800 and space 50 with x = 750
     * gives 800, not below 800, so true.
     */
    public boolean isCoordNearWall(double pX, double pY, double pLineSpace) {

        if (pX > pLineSpace &&
            (pX + pLineSpace) < oRobot.getBattleFieldWidth() &&
            pY > pLineSpace &&
            (pY + pLineSpace) < oRobot.getBattleFieldHeight()) {
            return false;
        }
        return true;
    }

    /**
     * IsPolarNearWall:
     * Determines if the polar coords are near a wall.
     */
    public boolean isPolarNearWall(double pAngle, double pDistance, double pLineSpace) {
        // Angles are in degrees, clockwise from north, so sine gives the x offset and cosine the y
        // offset; angle 90 at distance 100 adds 100 to x.
        double pX = oRobot.getX() + pDistance * Math.sin(Math.toRadians(pAngle));
        double pY = oRobot.getY() + pDistance * Math.cos(Math.toRadians(pAngle));

        if (pX > pLineSpace &&
            (pX + pLineSpace) < oRobot.getBattleFieldWidth() &&
            pY > pLineSpace &&
            (pY + pLineSpace) < oRobot.getBattleFieldHeight()) {
            return false;
        }
        return true;
    }

    public boolean isRobotHeadingToWall(double pHeading, double pLineSpace){
        // True when the robot is within pLineSpace of a wall and its heading points less than 89 degrees off that wall.
        if ((oRobot.getY() < pLineSpace && (Math.abs(oRobot.normalRelativeAngle(pHeading + 180)) < 89))
        ||(oRobot.getY() > oRobot.getBattleFieldHeight()-pLineSpace && Math.abs(oRobot.normalRelativeAngle(pHeading)) < 89)
        ||(oRobot.getX() < pLineSpace && (Math.abs(oRobot.normalRelativeAngle(pHeading + 90)) < 89))
        ||(oRobot.getX() > oRobot.getBattleFieldWidth()-pLineSpace && (Math.abs(oRobot.normalRelativeAngle(pHeading - 90)) < 89))) {
            return true;
        }
        return false;
    }

}
