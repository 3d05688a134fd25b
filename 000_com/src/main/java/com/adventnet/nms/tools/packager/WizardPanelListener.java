package com.adventnet.nms.tools.packager;

/**
 * What a WizardPanel asks its owner when its buttons are pressed; the identifier is the name the
 * shown screen was added under. Next and Finish go on only when the owner answers true.
 */
public interface WizardPanelListener
{
    boolean nextActionPerformed(String identifier);

    boolean previousActionPerformed(String identifier);

    boolean finishActionPerformed();

    void cancelActionPerformed(String identifier);

    void closeActionPerformed();

    void helpActionPerformed();
}
