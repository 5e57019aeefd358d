package net.jallenor.solutions.dms.client.model;

/**
 * The errors shown to the user; the constant name is the i18n key of the message.
 */
public enum ErrorCode {
    adminPasswordIsToShort,
    adminPasswordsDontMatch,
    adminUsernameAlreadyExists,
    adminUsernameMustNotBeEmpty,
    documentDeleteFailed,
    documentExportFailed,
    documentExportsFailed,
    documentLoadAnalyzedContentFailed,
    documentLoadContentFailed,
    documentLoadListFailed,
    documentSearchEmpty,
    documentSearchFailed,
    documentUpdateFailed,
    documentUpdateTooLarge,
    documentUploadFailed,
    documentUploadNotXrechnung,
    documentUploadTooLarge,
    loginFailed,
    passwordChangeFailed,
    passwordChangeWrongPassword,
    tagRemoveFromAllDocumentsFailed,
    tokenRefreshFailed
}
