/*
 * Stacks screens in a CardLayout and steps through them by index. It keeps names, components and
 * the card names in the same order, so the index current identifies the shown screen. Each button
 * reports to a single WizardPanelListener with the shown screen's name, and Previous and Next move
 * only when the listener returns true. updateButtons recomputes which navigation buttons are
 * enabled after every screen is added or shown.
 */
package com.adventnet.nms.tools.packager;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * A wizard: screens shown one at a time in the order they are added, with Previous, Next, Finish,
 * Cancel and Help buttons that ask the WizardPanelListener.
 */
public class WizardPanel extends JPanel implements ActionListener
{
    private CardLayout cards = new CardLayout();
    private JPanel screens = new JPanel(cards);
    /**
     * names and components are parallel: the screen at index i was added to the CardLayout under
     * element i of names.
     */
    private Vector names = new Vector();
    private Vector components = new Vector();
    /**
     * Index of the shown screen; it starts at 0 and changes only through show.
     */
    private int current = 0;
    /**
     * Only one listener is kept, and a later addTransverseListener replaces it; it must be set
     * before any button is pressed.
     */
    private WizardPanelListener listener;
    private JButton previous = new JButton(PackageWizard.getString("< Previous"));
    private JButton next = new JButton(PackageWizard.getString("Next >"));
    private JButton finish = new JButton(PackageWizard.getString("Finish"));
    private JButton cancel = new JButton(PackageWizard.getString("Cancel"));
    private JButton help = new JButton(PackageWizard.getString("Help"));

    public WizardPanel()
    {
        super(new BorderLayout());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton[] all = {previous, next, finish, cancel, help};
        for (int i = 0; i < all.length; i++)
        {
            all[i].addActionListener(this);
            buttons.add(all[i]);
        }
        add(screens, BorderLayout.CENTER);
        add(buttons, BorderLayout.SOUTH);
        updateButtons();
    }

    public void addComponents(String name, Component comp)
    {
        names.addElement(name);
        components.addElement(comp);
        screens.add(comp, name);
        updateButtons();
    }

    public void addTransverseListener(WizardPanelListener l)
    {
        listener = l;
    }

    public Component getDisplayComponent()
    {
        return (Component) components.elementAt(current);
    }

    public void showFirstComponent()
    {
        show(0);
    }

    private void show(int index)
    {
        current = index;
        // current is set before updateButtons so that the enabled states match the screen now
        // shown.
        cards.show(screens, (String) names.elementAt(index));
        updateButtons();
    }

    private void updateButtons()
    {
        // With three screens, index 0 enables only Next, index 1 enables Previous and Next, and
        // index 2 enables Previous and Finish; with no screens all three are disabled.
        previous.setEnabled(current > 0);
        next.setEnabled(current < names.size() - 1);
        finish.setEnabled(names.size() > 0 && current == names.size() - 1);
    }

    public void actionPerformed(ActionEvent e)
    {
        String name = (String) names.elementAt(current);
        // Next is disabled on the last screen, so current + 1 stays within names. The listener can
        // refuse the move by returning false, and the same holds for Previous.
        if (e.getSource() == next && listener.nextActionPerformed(name))
        {
            show(current + 1);
        }
        else if (e.getSource() == previous && listener.previousActionPerformed(name))
        {
            show(current - 1);
        }
        else if (e.getSource() == finish)
        {
            // Finish leaves the shown screen as it is; what follows is up to the listener.
            listener.finishActionPerformed();
        }
        else if (e.getSource() == cancel)
        {
            listener.cancelActionPerformed(name);
        }
        else if (e.getSource() == help)
        {
            listener.helpActionPerformed();
        }
    }
}
