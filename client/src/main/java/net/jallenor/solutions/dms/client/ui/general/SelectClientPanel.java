/*
 * Panel with a labelled combo box for choosing one of the given clients, optionally with one
 * preselected. createUI must be called before getSelectedClient, because the combo box is only
 * created there.
 */
package net.jallenor.solutions.dms.client.ui.general;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import lombok.Builder;
import lombok.Data;

import net.jallenor.solutions.dms.client.model.Client;

public class SelectClientPanel extends JPanel {

    private JComboBox<ClientSelect> clientCombo;

    public void createUI(List<Client> clients,
                         Client selectedClient) {

        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        setLayout(new BorderLayout());

        add(createFields(clients, selectedClient), BorderLayout.CENTER);
    }

    private JPanel createFields(List<Client> clients,
                                Client selectedClient) {

        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

        JLabel lblClient = new JLabel("Client:");
        lblClient.setAlignmentX(LEFT_ALIGNMENT);
        panel.add(lblClient);

        // Wraps each client in ClientSelect so that the combo box shows the client's title through
        // toString while each item still carries the full client.
        var clientSelectList = clients.stream()
                .map(c -> ClientSelect.builder().client(c).build())
                .toList();

        panel.add(clientCombo = new JComboBox<>(clientSelectList.toArray(new ClientSelect[] {})));
        clientCombo.setAlignmentX(LEFT_ALIGNMENT);

        // Finds the preselected client by name rather than identity, so a separate object with the
        // same name still matches. The first match wins, and with no match the combo box keeps its
        // default first item.
        if(selectedClient != null) {
            clientSelectList.stream()
                    .filter(cl -> cl.getClient().getName().equals(selectedClient.getName()))
                    .findFirst().ifPresent(s -> clientCombo.setSelectedItem(s));
        }

        return panel;
    }

    @Data
    @Builder
    static class ClientSelect {

        private Client client;

        @Override
        public String toString() {
            return client.getTitle();
        }
    }

    public Client getSelectedClient() {
        // Unwraps the chosen entry back to the client it holds.
        return ((ClientSelect)clientCombo.getSelectedItem()).getClient();
    }
}
