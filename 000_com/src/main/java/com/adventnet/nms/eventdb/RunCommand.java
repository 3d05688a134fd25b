package com.adventnet.nms.eventdb;

import com.adventnet.nms.util.RunCmd;

/** The command a filter action runs (FilterCommand): a RunCmd of the command line. */
public class RunCommand extends RunCmd
{
    public RunCommand(String command)
    {
        super(command);
    }
}
