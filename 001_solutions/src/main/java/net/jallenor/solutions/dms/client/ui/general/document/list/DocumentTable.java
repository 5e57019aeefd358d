/*
 * Shows documents in a Swing table with multi-interval row selection. Dates, statuses and search
 * result types each get their own cell renderer. Pasted documents are passed on to an optional
 * listener. updateTableType switches between plain document lists and search results by showing or
 * hiding the last two columns and telling the model how many columns to report.
 */
package net.jallenor.solutions.dms.client.ui.general.document.list;

import java.time.LocalDate;

import javax.swing.ListSelectionModel;

import lombok.Setter;

import net.jallenor.solutions.desktopclient.config.AppPreferences;
import net.jallenor.solutions.desktopclient.config.ColorConfig;
import net.jallenor.solutions.desktopclient.service.I18nService;
import net.jallenor.solutions.desktopclient.service.SettingsService;
import net.jallenor.solutions.desktopclient.ui.general.xtable.XTable;
import net.jallenor.solutions.dms.client.model.AppSettings;
import net.jallenor.solutions.dms.client.model.DateTimeFormat;
import net.jallenor.solutions.dms.client.model.DmsDocument;
import net.jallenor.solutions.dms.client.model.DocumentStatus;
import net.jallenor.solutions.dms.client.model.SearchResultType;
import net.jallenor.solutions.dms.client.model.TaggedDMSDocuments;
import net.jallenor.solutions.dms.client.ui.general.DateTimeCellrenderer;

public class DocumentTable extends XTable<DmsDocument> {

    /**
     * Optional receiver for pasted documents; while it is null, onPastedDocuments does nothing.
     */
    @Setter
    private DocumentsPastedListener documentsPastedListener;

    public DocumentTable(I18nService i18n, AppPreferences appPreferences, ColorConfig colorConfig, SettingsService<AppSettings> settingsService) {
        super(i18n, appPreferences, colorConfig, settingsService);
        // LocalDate cells, which is column 2 in DocumentTableModel, are rendered in day-month-year
        // format.
        setDefaultRenderer(LocalDate.class, new DateTimeCellrenderer(i18n, DateTimeFormat.dmy));
        setDefaultRenderer(DocumentStatus.class, new DocumentStatusCellRenderer(i18n));
        setDefaultRenderer(SearchResultType.class, new SearchResultTypeCellRenderer(i18n));

        // Lets the user select several separate ranges of rows at once.
        getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    }

    public void onPastedDocuments(TaggedDMSDocuments taggedDMSDocuments) {
        if (documentsPastedListener != null) {
            documentsPastedListener.onPastedDocuments(taggedDMSDocuments);
        }
    }

    /**
     * The table model must be a DocumentTableModel, or the cast throws ClassCastException. For
     * documents, columns 5 and 6 (result type and result) are hidden and the model reports 5
     * columns. For searchResults, they are shown and the model reports 7. A null argument matches
     * neither branch and leaves the table as it is.
     */
    public void updateTableType(TableType tableType) {
        if (tableType == TableType.documents) {
            setColumnVisible(5, false);
            setColumnVisible(6, false);
            ((DocumentTableModel) getTableModel()).setShowSearchFields(false);

        } else if (tableType == TableType.searchResults) {
            setColumnVisible(5, true);
            setColumnVisible(6, true);
            ((DocumentTableModel) getTableModel()).setShowSearchFields(true);
        }
    }

    public enum TableType {
        documents, searchResults
    }

}
