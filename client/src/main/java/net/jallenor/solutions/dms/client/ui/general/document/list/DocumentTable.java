/*
 * Document-specific table that adds type-based renderers to the shared XTable and switches between
 * a plain document view and a search-result view. The renderers are chosen by the column classes
 * that DocumentTableModel reports. The view switch toggles columns 6 and 7 and also tells the
 * model how many columns to expose. Paste events are relayed to a single listener set from
 * outside.
 */
package net.jallenor.solutions.dms.client.ui.general.document.list;

import java.time.LocalDate;

import javax.swing.ListSelectionModel;

import lombok.Setter;

import net.jallenor.solutions.desktopclient.config.AppPreferences;
import net.jallenor.solutions.desktopclient.config.ColorConfig;
import net.jallenor.solutions.desktopclient.service.I18nService;
import net.jallenor.solutions.desktopclient.service.SettingsService;
import net.jallenor.solutions.desktopclient.ui.general.xtable.DefaultTableCellRendererWithArcs;
import net.jallenor.solutions.desktopclient.ui.general.xtable.XTable;
import net.jallenor.solutions.dms.client.model.AppSettings;
import net.jallenor.solutions.dms.client.model.DateTimeFormat;
import net.jallenor.solutions.dms.client.model.DmsDocument;
import net.jallenor.solutions.dms.client.model.DocumentStatus;
import net.jallenor.solutions.dms.client.model.DocumentType;
import net.jallenor.solutions.dms.client.model.TaggedDMSDocuments;
import net.jallenor.solutions.dms.client.ui.general.DateTimeCellrenderer;

public class DocumentTable extends XTable<DmsDocument> {
    /**
     * Single receiver for pasted documents. It may stay null, in which case pastes are dropped.
     */
    @Setter
    private DocumentsPastedListener documentsPastedListener;

    public DocumentTable(I18nService i18n, AppPreferences appPreferences, ColorConfig colorConfig, SettingsService<AppSettings> settingsService) {
        super(i18n, appPreferences, colorConfig, settingsService);

        // Each renderer applies to every column whose model class matches: Long for the id,
        // LocalDate for the date, and DocumentStatus and DocumentType for their columns.
        setDefaultRenderer(Long.class, new DefaultTableCellRendererWithArcs());
        setDefaultRenderer(LocalDate.class, new DateTimeCellrenderer(i18n, DateTimeFormat.dmy));
        setDefaultRenderer(DocumentStatus.class, new DocumentStatusCellRenderer(i18n));
        setDefaultRenderer(DocumentType.class, new DocumentTypeCellRenderer(i18n));

        // Selection setzen
        getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    }

    public void onPastedDocuments(TaggedDMSDocuments taggedDMSDocuments){
        if(documentsPastedListener != null){
            documentsPastedListener.onPastedDocuments(taggedDMSDocuments);
        }
    }

    /**
     * Requires the table model to be a DocumentTableModel, or the cast fails. Columns 6 and 7 are
     * the result type and result columns, which the model reports only when search fields are
     * shown.
     */
    public void updateTableType(TableType tableType) {
        if(tableType == TableType.documents){
            setColumnVisible(6, false);
            setColumnVisible(7, false);
            ((DocumentTableModel)getTableModel()).setShowSearchFields(false);
        } else if(tableType == TableType.searchResults){
            setColumnVisible(6, true);
            setColumnVisible(7, true);
            ((DocumentTableModel)getTableModel()).setShowSearchFields(true);
        }
    }

    public enum TableType {
        documents, searchResults;
    }
}
