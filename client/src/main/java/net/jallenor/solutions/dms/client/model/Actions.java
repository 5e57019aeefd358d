/*
 * Names each action of the DMS client; toString prefixes the constant name with "action.", so
 * documentDelete gives "action.documentDelete" as the key for the action service and i18n.
 */
package net.jallenor.solutions.dms.client.model;

/**
 * The actions of the DMS client. The action service and the i18n keys use {@link #toString()}.
 */
public enum Actions {
    about,
    changeBackend,
    changePassword,
    documentDelete,
    documentEdit,
    documentExport,
    documentMoveToTag,
    documentMoveToTrash,
    documentNew,
    documentOpenOrigin,
    documentPageDelete,
    documentPageTurnLeft,
    documentPageTurnRight,
    documentPdfEdit,
    documentPrint,
    documentRemoveFromTag,
    documentUpload,
    documentsCreateZip,
    documentsDelete,
    documentsExport,
    documentsMoveToTag,
    documentsMoveToTrash,
    documentsRemoveFromTag,
    documentsUpload,
    documentsUploadAll,
    documentsUploadAllDetail,
    dropTableRemoveAllRows,
    dropTableRemoveRow,
    dropTableRemoveRows,
    login,
    logout,
    quit,
    releaseNotes,
    search,
    searchButton,
    searchRemoveAllResults,
    searchRemoveResult,
    searchSelect,
    showAdmin,
    showSettings,
    showToolBarMenu,
    tagAdd,
    tagDelete,
    tagRename,
    tagsReload;

    /**
     * Renaming a constant changes its key, so the matching i18n entry has to change with it.
     */
    @Override
    public String toString() {
        return "action." + name();
    }
}
