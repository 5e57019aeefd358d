package net.jallenor.solutions.dms.filedrop.document.api.model;

/**
 * DocumentInfo
 */
public class DocumentInfo {
}
