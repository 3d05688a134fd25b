package com.adventnet.nms.eventdb;

import com.adventnet.nms.util.RunCmd;

/** The command a filter action runs (FilterCommand): a RunCmd of the command's words. */
public class RunCommand extends RunCmd
{
    public RunCommand(String command)
    {
        super(command);
    }

    public RunCommand(String[] args)
    {
        super(args);
    }
}
