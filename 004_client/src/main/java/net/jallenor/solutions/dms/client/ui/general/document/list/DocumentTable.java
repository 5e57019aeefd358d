/*
 * Extends the shared DMS table so one model can be shown in two column layouts: a plain document
 * list, and a search-result list with two extra columns. A saved layout is kept for each.
 * loadProperties reads both layouts from preferences, falling back to the model's defaults.
 * updateTableType captures the outgoing layout, rebuilds the columns and reapplies the stored one.
 * storeProperties captures the active layout and writes every stored layout back, and pastes are
 * handed to a single optional listener.
 */
package net.jallenor.solutions.dms.client.ui.general.document.list;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import javax.swing.ListSelectionModel;

import lombok.Setter;

import net.jallenor.solutions.dms.client.config.AppPreferences;
import net.jallenor.solutions.dms.client.model.DateTimeFormat;
import net.jallenor.solutions.dms.client.model.DocumentStatus;
import net.jallenor.solutions.dms.client.model.SearchResultType;
import net.jallenor.solutions.dms.client.model.TableColumnModel;
import net.jallenor.solutions.dms.client.model.TaggedDMSDocuments;
import net.jallenor.solutions.dms.client.service.I18nService;
import net.jallenor.solutions.dms.client.ui.general.AbstractDmsTableModel;
import net.jallenor.solutions.dms.client.ui.general.DMSTable;
import net.jallenor.solutions.dms.client.ui.general.DateTimeCellrenderer;

public class DocumentTable extends DMSTable {
    @Setter
    private DocumentsPastedListener documentsPastedListener;
    /**
     * Starts as documents, so the layout that loadProperties applies counts as the active one
     * until updateTableType changes it.
     */
    private TableType tableType = TableType.documents;

    private final AppPreferences appPreferences;
    /**
     * One column layout per table type; the entry for the active type holds what was last captured
     * or loaded, not necessarily what is on screen.
     */
    private final Map<TableType, TableColumnModel> tableColumnModels = new HashMap<>();

    public DocumentTable(I18nService i18n, AppPreferences appPreferences) {
        super(i18n, appPreferences);
        this.appPreferences = appPreferences;
        setDefaultRenderer(LocalDate.class, new DateTimeCellrenderer(i18n, DateTimeFormat.dmy));
        setDefaultRenderer(DocumentStatus.class, new DocumentStatusCellRenderer(i18n));
        setDefaultRenderer(SearchResultType.class, new SearchResultTypeCellRenderer(i18n));
        getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    }

    /**
     * Does nothing while no listener has been set.
     */
    public void onPastedDocuments(TaggedDMSDocuments taggedDMSDocuments) {
        if (documentsPastedListener != null) {
            documentsPastedListener.onPastedDocuments(taggedDMSDocuments);
        }
    }

    public void updateTableType(TableType tableType) {
        if (this.tableType != tableType) {
            // Must run while tableType still names the old type, otherwise the outgoing layout
            // would be stored under the new type's key.
            captureCurrentTableModel();
            this.tableType = tableType;
            DocumentTableModel tableModel = (DocumentTableModel) getModel();
            // Setting the model's column count before createDefaultColumnsFromModel makes the
            // rebuilt columns match it: five for documents, seven for search results.
            tableModel.setShowSearchFields(tableType == TableType.searchResults);
            createDefaultColumnsFromModel();
            TableColumnModel tableColumnModel = tableColumnModels.get(tableType);
            // If no layout is stored for this type, the columns stay exactly as
            // createDefaultColumnsFromModel built them.
            if(tableColumnModel != null) {
                applyColumnWidths(tableColumnModel);
                applyRowSorter(tableColumnModel);
            }
        }
    }

    private void captureCurrentTableModel() {
        tableColumnModels.put(tableType, captureTableColumnModel());
    }

    @Override
    protected void loadProperties(AbstractDmsTableModel dmsTableModel) {
        // Only the documents layout is applied now, since that is the starting type; the
        // search-result layout is only stored for a later switch.
        TableColumnModel dropTableColumnModel = getTableColumnModel(dmsTableModel.getTableId(), TableType.documents, dmsTableModel::getDefaultTableColumnModel);
        tableColumnModels.put(TableType.documents, dropTableColumnModel);
        applyColumnWidths(dropTableColumnModel);
        applyRowSorter(dropTableColumnModel);

        if(dmsTableModel instanceof DocumentTableModel documentTableModel) {
            tableColumnModels.put(
                    TableType.searchResults,
                    getTableColumnModel(dmsTableModel.getTableId(), TableType.searchResults, documentTableModel::getDefaultSecondTableColumnModel)
            );
        }
    }

    @Override
    public void storeProperties() {
        if(getModel() instanceof AbstractDmsTableModel dmsTableModel) {
            // Refreshes the active type's entry first, so the current on-screen layout is
            // persisted rather than the one captured at the last switch.
            captureCurrentTableModel();
            for (Map.Entry<TableType, TableColumnModel> entry : tableColumnModels.entrySet()) {
                appPreferences.put(getPreferencesSubKey(dmsTableModel.getTableId(), entry.getKey()), entry.getValue());
            }
        }
    }

    private TableColumnModel getTableColumnModel(String tableId, TableType tableType, Supplier<TableColumnModel> defaultSupplier) {
        TableColumnModel dropTableColumnModel;
        // Any exception while reading the stored layout falls back to the supplied default; a
        // value returned without an exception is used as is.
        try {
            dropTableColumnModel = appPreferences.get(
                    getPreferencesSubKey(tableId, tableType),
                    TableColumnModel.class);
        } catch (Exception e) {
            dropTableColumnModel = defaultSupplier.get();
        }
        return dropTableColumnModel;
    }

    private String getPreferencesSubKey(String tableId, TableType tableType) {
        // With base key K from getPreferencesKey("documentTable"), the two layouts are stored
        // under K.documents and K.searchResults.
        return getPreferencesKey(tableId) + "." + tableType.name();
    }

    /**
     * The constant names become part of the preference keys, so renaming one leaves its saved
     * layout unread.
     */
    public enum TableType {
        documents,
        searchResults
    }
}
