/*
 * Collects application errors in memory, notifies listeners of each new error and shows the
 * collected errors in a resizable dialog whose bounds are saved in app preferences. handleError
 * appends to the shared errors list, which showErrors and hasUnviewedErrors both read. init must
 * run before showErrors, because it creates the table model that showErrors fills. findException
 * searches a throwable's cause chain so callers can tell which specific exception caused a
 * failure.
 */
package net.jallenor.solutions.dms.client.controller;

import jakarta.annotation.PostConstruct;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import javax.swing.JDialog;
import javax.swing.JFrame;

import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import net.jallenor.solutions.desktopclient.config.AppPreferences;
import net.jallenor.solutions.desktopclient.model.RectangleWrapper;
import net.jallenor.solutions.desktopclient.service.I18nService;
import net.jallenor.solutions.desktopclient.ui.general.OkCancelDialog;
import net.jallenor.solutions.dms.client.model.AppError;
import net.jallenor.solutions.dms.client.model.ErrorCode;
import net.jallenor.solutions.dms.client.ui.general.error.ErrorPanel;
import net.jallenor.solutions.dms.client.ui.general.error.ErrorShowPane;
import net.jallenor.solutions.dms.client.ui.general.error.ErrorTableModel;

import org.springframework.stereotype.Controller;

@Controller
@Slf4j
@RequiredArgsConstructor
public class ErrorController {

    /**
     * Preference key that loadProperties reads and storeProperties writes for the dialog bounds.
     */
    private static final String PREF_KEY = "errorDialog.bounds";

    private final I18nService i18n;
    private final ErrorPanel errorPanel;
    private final AppPreferences appPreferences;

    /**
     * Stays null until init runs.
     */
    private ErrorTableModel errorTableModel;

    /**
     * In this class the list is only appended to, by handleError; the getter hands out the live
     * list itself.
     */
    @Getter
    private final List<AppError> errors = new ArrayList<>();

    /**
     * Listeners run synchronously, in list order, on the thread that calls handleError.
     */
    @Getter
    private final List<ErrorReceivedListener> errorReceivedListeners = new ArrayList<>();

    @PostConstruct
    public void init() {
        errorTableModel = new ErrorTableModel(i18n);

        errorPanel.setModel(errorTableModel);
    }

    public interface ErrorReceivedListener {
        void onErrorReceived(AppError error);
    }

    /**
     * A null params array becomes an empty list; for example handleError(code, t, "Inbox") stores
     * params ["Inbox"].
     */
    public void handleError(ErrorCode errorCode, Throwable t, Object... params) {
        AppError appError = AppError.builder()
                .errorCode(errorCode)
                .throwable(t)
                .params(params != null ? Arrays.stream(params).toList() : new ArrayList<>())
                .build();

        // The error is stored before the listeners run, so a listener already finds it in errors.
        errors.add(appError);
        errorReceivedListeners.forEach(l -> l.onErrorReceived(appError));
    }

    public void showErrors(JFrame frame) {
        OkCancelDialog dialog = new OkCancelDialog(frame, i18n);
        dialog.setTitle(i18n.t("error.title"));
        dialog.createUI();
        dialog.setResizable(true);

        // The table is reloaded from the full list each time the dialog opens.
        errorTableModel.updateErrors(errors);

        dialog.getContentPane().add(errorPanel, BorderLayout.CENTER);

        dialog.pack();

        // This replaces the packed size with the saved bounds, or with 800x600 if none can be
        // read.
        loadProperties(dialog);

        // This runs after loadProperties, so the saved location is replaced and only the saved
        // size takes effect.
        dialog.setLocationRelativeTo(frame);

        errorPanel.getTable().selectRow(0, false);

        dialog.configureToBeClosedByEsc();
        dialog.setVisible(true);

        // Stores whatever bounds the dialog has once setVisible returns.
        storeProperties(dialog);
    }

    /**
     * Any exception, including a missing entry that makes asRectangle fail, falls back to 800x600.
     */
    private void loadProperties(JDialog dialog) {
        try {
            dialog.setBounds(appPreferences.get(PREF_KEY, RectangleWrapper.class).asRectangle());
        } catch (Exception e) {
            dialog.setSize(800, 600);
        }
    }

    private void storeProperties(JDialog dialog) {
        appPreferences.put(PREF_KEY, new RectangleWrapper(dialog.getBounds()));
    }

    /**
     * Returns false for an empty list.
     */
    public boolean hasUnviewedErrors() {
        return errors.stream().anyMatch(e -> !e.isViewed());
    }

    /**
     * Finds the first occurrence of the specified type in the cause hierarchy of the given throwable.
     *
     * @param t     The `Throwable` to search.
     * @param clazz The `Class` of the type to find.
     * @param <T>   The type to find.
     * @return The first occurrence of the type, or an empty `Optional` if not found.
     */
    public <T> Optional<T> findException(Throwable t, Class<T> clazz) {
        // The throwable itself is tested before its causes, and subclasses of clazz also match;
        // the recursion stops at the first throwable whose cause is null.
        if (clazz.isAssignableFrom(t.getClass())) {
            return Optional.of((T) t);
        } else if (t.getCause() != null) {
            return findException(t.getCause(), clazz);
        } else {
            return Optional.empty();
        }
    }

    /**
     * Logs the error and shows its details, but does not add it to errors or notify listeners.
     */
    public void showError(JFrame frame, AppError appError) {
        log.error("Error orccured: {}", appError);

        ErrorShowPane.showErrorWithDetails(frame, appError, i18n);
    }
}
