package com.adventnet.nms.provisioning.server;

import bsh.Interpreter;
import bsh.TargetError;

import com.adventnet.nms.provisioning.OperationFailedException;
import com.adventnet.nms.provisioning.xml.Script;
import com.adventnet.nms.provisioning.xml.Template;
import com.adventnet.nms.util.PureUtils;

/**
 * Runs the BeanShell Script steps of a stage, with the template ("template") and the module
 * ("module") set; what the script returns (a GoTo element to jump) goes back to the stage.
 */
public class ScriptHandler
{
    private final ProvisioningModule module;

    public ScriptHandler(ProvisioningModule module)
    {
        this.module = module;
    }

    public Object processScript(Script script, Template template) throws OperationFailedException
    {
        String file = script.getFile();
        try
        {
            Interpreter interpreter = new Interpreter();
            interpreter.set("template", template);
            interpreter.set("module", module);
            if (file != null)
            {
                return interpreter.source(PureUtils.rootDir + "bsh-scripts/" + file);
            }
            return interpreter.eval(script.getText());
        }
        catch (TargetError e)
        {
            throw new OperationFailedException("The script " + (file != null ? file : "of the stage") + " failed: " + e.getTarget());
        }
        catch (Exception e)
        {
            throw new OperationFailedException("The script " + (file != null ? file : "of the stage") + " failed: " + e.getMessage());
        }
    }
}
