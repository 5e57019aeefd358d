/*
 * Action whose handler is fetched from the supplier on every activation, so the supplier may
 * return a different Runnable each time.
 */
package net.jallenor.solutions.desktopclient.service;

import java.awt.event.ActionEvent;
import java.util.function.Supplier;

import javax.swing.AbstractAction;

public class SimpleAction extends AbstractAction {

    private final Supplier<Runnable> onActionPerformed;

    public SimpleAction(Supplier<Runnable> actionPerformedSupplier) {
        this.onActionPerformed = actionPerformedSupplier;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        onActionPerformed.get().run();
    }

}
