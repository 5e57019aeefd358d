/*
 * Spring-managed form with one labelled URL field. Each edit, each setUrl call and the initial
 * build pass the current text to an optional onUrlChanged consumer. The widgets are only created
 * in createUI after construction, so setUrl and getUrl need that step to have run first.
 */
package net.jallenor.solutions.dms.client.ui.general.settings.backend;

import jakarta.annotation.PostConstruct;

import java.util.function.Consumer;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import lombok.RequiredArgsConstructor;
import lombok.Setter;

import net.jallenor.solutions.desktopclient.service.I18nService;
import net.jallenor.solutions.desktopclient.ui.layout.VerticalLayout;

import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class NewBackendPanel extends JPanel {

  private final I18nService i18n;
  private JTextField urlField;
  @Setter
  public Consumer<String> onUrlChanged;

  @PostConstruct
  public void createUI() {
    setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    setLayout(new VerticalLayout(2));
    add(new JLabel(i18n.t("settings.backend.url")));
    urlField = new JTextField();
    add(urlField);
    // All three document events go to the same notification, so the consumer sees the full text
    // after every kind of edit.
    urlField.getDocument().addDocumentListener(new DocumentListener() {

      @Override
      public void insertUpdate(DocumentEvent e) {
        onUrlChanged();
      }

      @Override
      public void removeUpdate(DocumentEvent e) {
        onUrlChanged();
      }

      @Override
      public void changedUpdate(DocumentEvent e) {
        onUrlChanged();
      }
    });
    // Reports the initial empty text, but only if a consumer was already set by this point.
    onUrlChanged();
  }

  private void onUrlChanged() {
    // With no consumer set, changes are simply not reported.
    if (onUrlChanged != null) {
      onUrlChanged.accept(urlField.getText());
    }
  }

  public void setUrl(String s) {
    urlField.setText(s);
    // setText also fires document events, so one call can notify the consumer several times.
    onUrlChanged();
  }

  public String getUrl() {
    return urlField.getText();
  }
}
