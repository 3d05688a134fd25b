package com.adventnet.nms.severity;

import java.util.Vector;

/**
 * Walks the severities of SeverityInfo in their order by criticality: the most critical first,
 * clear after the severities left of it (SeverityInfo.LEFT) and the ones right of it
 * (SeverityInfo.RIGHT) after clear. It starts at clear.
 */
public class SeverityIterator
{
    private final int[] values;
    private final int clearLeft;
    private final int clearRight;
    private int current;

    /** @param clearIndexLeft and clearIndexRight the first and last place of clear in the order */
    public SeverityIterator(int clearIndexLeft, int clearIndexRight)
    {
        SeverityInfo info = SeverityInfo.getInstance();
        Vector names = info.getNames();
        values = new int[names.size()];
        for (int i = 0; i < values.length; i++)
        {
            values[i] = info.getValue((String) names.elementAt(i));
        }
        clearLeft = clearIndexLeft;
        clearRight = clearIndexRight;
        current = clearLeft;
    }

    public void moveToClear()
    {
        current = clearLeft;
    }

    /** Moves to the most critical severity, on the side where it is farthest from clear. */
    public void moveToHighest()
    {
        moveToHighest(SeverityInfo.getInstance().getDirectionOfHighestSeverity());
    }

    /** Moves to the end of the side (SeverityInfo.LEFT or RIGHT). */
    public void moveToHighest(int side)
    {
        current = side == SeverityInfo.RIGHT ? values.length - 1 : 0;
    }

    public int getCurrent()
    {
        return values[current];
    }

    /** The severity n places before the current one in the order (towards the most critical). */
    public int getPrevious(int n)
    {
        return values[Math.max(0, current - n)];
    }

    /** Moves one step towards clear on the side where the highest severity is, and gives it. */
    public int getPreviousCriticality()
    {
        return getPreviousCriticality(SeverityInfo.getInstance().getDirectionOfHighestSeverity());
    }

    /** Moves one step towards clear on that side, stopping at clear, and gives that severity. */
    public int getPreviousCriticality(int side)
    {
        if (side == SeverityInfo.RIGHT)
        {
            current = Math.max(clearRight, current - 1);
        }
        else
        {
            current = Math.min(clearLeft, current + 1);
        }
        return values[current];
    }
}
