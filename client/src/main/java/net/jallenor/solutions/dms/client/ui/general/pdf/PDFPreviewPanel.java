/*
 * Abstract panel that shows one page of a PDF at a time using PDFBox. It has previous and next
 * buttons, a page label and a zoom slider from 10 to 250 percent. loadDocument(File) opens the
 * file, resets zoom to 100 and the renderer's offsets, then calls loadDocument(PDDocument). That
 * method closes the previous document, applies the current scale and renders the requested page.
 * renderPage clamps the page number, renders it into an image for PdfRendererPanel, updates the
 * controls and notifies every PageSelectionListener. Subclasses can read currentPage and pageCount
 * and add to pageSelectorPanel.
 */
package net.jallenor.solutions.dms.client.ui.general.pdf;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;

import jiconfont.icons.google_material_design_icons.GoogleMaterialDesignIcons;

import lombok.Getter;
import lombok.extern.slf4j.Slf4j;

import net.jallenor.solutions.desktopclient.ui.UIUtils;
import net.jallenor.solutions.dms.client.config.AppColorConfig;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;

@Slf4j
public abstract class PDFPreviewPanel extends JPanel {

	/**
	 * The bounds are percent. onScaleChanged divides by 100, so 250 becomes a scale of 2.5.
	 */
	public static final int MINIMUM_SCALE = 10;
	public static final int MAXIMUM_SCALE = 250;

	private PDDocument pdfDocument;

	private final PdfRendererPanel pdfRendererPanel;

	private final JLabel pageInfo;
	private final JButton prevPage;
	private final JButton nextPage;
	protected final JPanel pageSelectorPanel;

	private final JSlider scaleSlider;
	
	/**
	 * Pages are 1-based. 0 in both fields means no document.
	 */
	protected int currentPage = 0;
	protected int pageCount = 0;

	private JLabel sliderValue;

	@Getter
	private final List<PageSelectionListener> pageSelectionListeners = new ArrayList<>();

	public PDFPreviewPanel(UIUtils uiUtils, AppColorConfig config) {
		setLayout(new BorderLayout());
		
		this.pdfRendererPanel = new PdfRendererPanel(config);
		add(pdfRendererPanel, BorderLayout.CENTER);
		
		// panel for page selectors
		pageSelectorPanel = new JPanel(new FlowLayout());
		prevPage = new JButton(uiUtils.getFontIcon(GoogleMaterialDesignIcons.ARROW_BACK, 16));	
		// Both buttons go through renderPage, which clamps, so a step past either end stays on the
		// first or last page.
		prevPage.addActionListener(e -> renderPage(currentPage - 1));
		nextPage = new JButton(uiUtils.getFontIcon(GoogleMaterialDesignIcons.ARROW_FORWARD, 16));	
		nextPage.addActionListener(e -> renderPage(currentPage + 1));
		pageInfo = new JLabel("-");
		pageSelectorPanel.add(prevPage);
		pageSelectorPanel.add(pageInfo);
		pageSelectorPanel.add(nextPage);
		
		var selectorHolder = new JPanel(new BorderLayout());
		var scalePanel = new JPanel(new BorderLayout());
		scalePanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 20));
		scaleSlider = new JSlider();
		scaleSlider.setMinimum(MINIMUM_SCALE);
		scaleSlider.setMaximum(MAXIMUM_SCALE);
		scaleSlider.addChangeListener(e -> onScaleChanged());
		scalePanel.add(scaleSlider, BorderLayout.CENTER);
		scalePanel.add(sliderValue = new JLabel("100%"), BorderLayout.EAST);
		sliderValue.setMinimumSize(new Dimension(100, 10));
		selectorHolder.add(scalePanel, BorderLayout.SOUTH);
		selectorHolder.add(pageSelectorPanel, BorderLayout.CENTER);
		add(selectorHolder, BorderLayout.SOUTH);

		// A default JSlider value is not 100, so this fires onScaleChanged once the label and
		// listener exist.
		scaleSlider.setValue(100);

		// With no document, currentPage and pageCount are both 0, which disables both buttons and
		// the slider.
		updateInfo();
	}

	private void onScaleChanged() {
		sliderValue.setText(scaleSlider.getValue() + "%");
		// For example, a slider value of 150 gives a renderer scale of 1.5.
		pdfRendererPanel.setScale(scaleSlider.getValue() / 100d);
		pdfRendererPanel.revalidate();
		pdfRendererPanel.repaint();
	}

	public void loadDocument(File file, int showPage) {
		try {
			// A null file gives a null document, which clears the view and resets the counters in
			// renderPage.
			var pdfDocument = file != null ? Loader.loadPDF(file) : null;
			
			// Zoom and offsets are reset before delegating, as the javadoc below requires.
			scaleSlider.setValue(100);
			pdfRendererPanel.resetDelta();

			loadDocument(pdfDocument, showPage);
		} catch (IOException e) {
			log.warn("Unable to load document {}", file.getAbsolutePath(), e);
		}
	}

	/**
	 * Loads a PDF document. To reset the current position take care to also reset
	 * all scale factors before calling this method
	 */
	public void loadDocument(PDDocument document, int showPage) {
		// Passing the same instance again keeps it open. Any other previous document is closed,
		// and a failed close is only logged.
		if (this.pdfDocument != null && this.pdfDocument != document) {
			try {
				this.pdfDocument.close();
			} catch (IOException e) {
				log.warn("Unable to close previous document", e);
			}
		}
		this.pdfDocument = document;
		// Applies the current slider scale before the first render of the new document.
		onScaleChanged();
		renderPage(showPage);
	}

	public void renderPage(int page) {
		BufferedImage image = null;
		if (pdfDocument != null) {
			pageCount = pdfDocument.getNumberOfPages();
			// For example, in a 3-page document page 5 becomes 3 and page 0 becomes 1. With 0
			// pages both clamps run and page ends at 0.
			if (page < 1) {
				page = 1;
			}
			if (page > pageCount) {
				page = pageCount;
			}
			
			this.currentPage = page;
			pageInfo.setText(page + "/" + pdfDocument.getNumberOfPages());
			var renderer = new PDFRenderer(pdfDocument);
			try {
				// PDFBox takes a 0-based index. If rendering fails, it is logged and a null image
				// is shown.
				image = renderer.renderImage(page - 1);
			} catch (Exception e) {
				log.warn("Unable to render document");
			}
		} else {
			this.currentPage = 0;
			this.pageCount = 0;
		}
		pdfRendererPanel.setImage(image);
		// Recomputes the label and the enabled state of the buttons and slider from the updated
		// counters.
		updateInfo();
		pdfRendererPanel.revalidate();
		pdfRendererPanel.repaint();

		// Listeners get the clamped page, or 0 when no document is loaded.
		pageSelectionListeners.forEach(l -> l.onPageSelected(currentPage));
	}

	private BufferedImage createErrorImage() {
		int w = 800;
		int h = 600;
		var img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);

        Graphics2D g2d = img.createGraphics();
        g2d.setPaint(Color.red);

        String s = "Hello, world!";

        FontMetrics fm = g2d.getFontMetrics();
        int x = img.getWidth() - fm.stringWidth(s) - 5;
        int y = fm.getHeight();
        g2d.drawString(s, x, y);

        g2d.dispose();
		return img;
	}

	protected void updateInfo() {
		pageInfo.setText(currentPage + "/" + pageCount);
		// For example, on page 1 of 3 previous is disabled and next is enabled, and on page 3 of 3
		// it is the other way round.
		prevPage.setEnabled(currentPage > 1);
		nextPage.setEnabled(currentPage < pageCount);
		scaleSlider.setEnabled(pdfDocument != null);
	}

	/**
	 * Callback run by renderPage after every render, including when no document is loaded.
	 */
	public static interface PageSelectionListener {

		void onPageSelected(int page);

	}

}
