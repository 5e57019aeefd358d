/*
 * Catalogues the supported file types, each with a converter, lowercase extensions and an optional
 * content detector. FileTypeDetector scans these constants in declaration order to resolve a file.
 */
package net.jallenor.solutions.dms.supportedfiles.model;

import java.util.Arrays;
import java.util.List;

import lombok.Getter;

import net.jallenor.solutions.dms.supportedfiles.detector.ExtendedDetector;
import net.jallenor.solutions.dms.supportedfiles.detector.NopDetector;
import net.jallenor.solutions.dms.supportedfiles.detector.PDFDetector;
import net.jallenor.solutions.dms.supportedfiles.detector.XRechnungDetector;

public enum FileType {
	/**
	 * Has no extensions, so it never matches and is returned as the fallback.
	 */
	unknown(Converter.none),
	pdf(Converter.none, new PDFDetector(), "pdf"),
	xRechnung(Converter.xRechnung, new XRechnungDetector(), "xml"),
	word(Converter.office, "doc", "docx"),
	excel(Converter.office, "xls", "xlsx"),
	powerPoint(Converter.office, "ppt", "pptx"),
	openDocumentText(Converter.office, "odt"),
	openDocumentSpreadsheet(Converter.office, "ods"),
	openDocumentPresentation(Converter.office, "odp"),
	csv(Converter.office, "csv"),
	image(Converter.office, "png", "jpeg", "jpg"),
	text(Converter.office, "txt");


	private List<String> extensions;
	@Getter
	private Converter converter;
	private ExtendedDetector extendedDetector;
	/**
	 * Shared instance returned for constants built without a detector, so callers never receive
	 * null.
	 */
	private static NopDetector nopDetector = new NopDetector();

	private FileType(Converter converter, String... extensions) {
		this(converter, null, extensions);
	}
	
	private FileType(Converter converter, ExtendedDetector extendedDetector, String... extensions) {
		this.converter = converter;
		this.extendedDetector = extendedDetector;
		// Extensions must be given in lowercase, since lookups compare exactly against a
		// lowercased extension.
		this.extensions = Arrays.asList(extensions);
	}

	/**
	 * This is an exact, case-sensitive match, and a null extension matches nothing.
	 */
	public boolean matchesExtension(String extension) {
		return this.extensions.contains(extension);
	}

	public ExtendedDetector getExtendedDetector() {
		return extendedDetector != null ? extendedDetector : nopDetector;
	}
}
