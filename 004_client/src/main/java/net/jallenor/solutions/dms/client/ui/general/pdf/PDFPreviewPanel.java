/*
 * Shows one page of a PDF at a time as a rendered image, with back and forward buttons, a page
 * counter and a zoom slider from 10% to 250%. A document comes in through either loadDocument
 * overload. The File overload resets zoom and pan, then hands off to the PDDocument overload,
 * which closes the previously held document and calls renderPage. renderPage clamps the requested
 * 1-based page into range, renders it with PDFBox, passes the image to the renderer panel,
 * refreshes the controls through updateInfo and notifies every registered PageSelectionListener.
 * currentPage and pageCount are shared by these methods, with 0 meaning no document.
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

import net.jallenor.solutions.dms.client.config.ColorConfig;
import net.jallenor.solutions.dms.client.util.UIUtils;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;

@Slf4j
public abstract class PDFPreviewPanel extends JPanel {

    /**
     * Slider bounds in percent; onScaleChanged divides the value by 100, so these give render
     * scales of 0.1 to 2.5.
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
     * 1-based index of the page shown, or 0 when no document is loaded.
     */
    protected int currentPage = 0;
    protected int pageCount = 0;
    private JLabel sliderValue;

    @Getter
    private final List<PageSelectionListener> pageSelectionListeners = new ArrayList<>();

    public PDFPreviewPanel(UIUtils uiUtils, ColorConfig config) {
        this.setLayout(new BorderLayout());
        this.pdfRendererPanel = new PdfRendererPanel(config);

        this.add(this.pdfRendererPanel, BorderLayout.CENTER);

        this.pageSelectorPanel = new JPanel(new FlowLayout());
        this.prevPage = new JButton(uiUtils.getFontIcon(GoogleMaterialDesignIcons.ARROW_BACK, 16));
        this.prevPage.addActionListener((e) -> this.renderPage(this.currentPage - 1));
        this.nextPage = new JButton(uiUtils.getFontIcon(GoogleMaterialDesignIcons.ARROW_FORWARD, 16));
        this.nextPage.addActionListener((e) -> this.renderPage(this.currentPage + 1));
        this.pageInfo = new JLabel("-");
        this.pageSelectorPanel.add(this.prevPage);
        this.pageSelectorPanel.add(this.pageInfo);
        this.pageSelectorPanel.add(this.nextPage);

        JPanel selectorHolder = new JPanel(new BorderLayout());

        JPanel scalePanel = new JPanel(new BorderLayout());
        scalePanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 20));
        this.scaleSlider = new JSlider();
        this.scaleSlider.setMinimum(MINIMUM_SCALE);
        this.scaleSlider.setMaximum(MAXIMUM_SCALE);
        this.scaleSlider.addChangeListener((e) -> {
            this.onScaleChanged();
        });
        scalePanel.add(this.scaleSlider, BorderLayout.CENTER);
        scalePanel.add(this.sliderValue = new JLabel("100%"), BorderLayout.EAST);
        this.sliderValue.setMinimumSize(new Dimension(100, 10));

        selectorHolder.add(scalePanel, BorderLayout.SOUTH);
        selectorHolder.add(this.pageSelectorPanel, BorderLayout.CENTER);

        this.add(selectorHolder, BorderLayout.SOUTH);
        // Setting the value after the listener is attached fires onScaleChanged, so the renderer
        // starts at scale 1.0. updateInfo then shows 0/0 and disables both buttons and the slider,
        // because no document is loaded yet.
        this.scaleSlider.setValue(100);
        this.updateInfo();
    }

    private void onScaleChanged() {
        this.sliderValue.setText(this.scaleSlider.getValue() + "%");
        // For example, a slider value of 150 becomes a scale of 1.5.
        double value = this.scaleSlider.getValue() / 100d;
        this.pdfRendererPanel.setScale(value);
        this.pdfRendererPanel.revalidate();
        this.pdfRendererPanel.repaint();
    }

    public void loadDocument(final File file, int showPage) {
        try {
            final PDDocument pdfDocument = file != null ? Loader.loadPDF(file) : null;

            // Each newly opened file starts at default zoom and pan. If the slider already reads
            // 100, no change event fires, which is why the other overload reapplies the scale
            // itself.
            this.scaleSlider.setValue(100);
            this.pdfRendererPanel.resetDelta();

            this.loadDocument(pdfDocument, showPage);
        } catch (IOException e) {
            log.warn("Unable to load document {}", file.getAbsolutePath(), e);
        }
    }

    public void loadDocument(final PDDocument document, int showPage) {
        // The panel owns the held document and closes it when it is replaced. Passing the same
        // instance again skips the close so it stays usable, and passing null just clears the
        // view.
        if (this.pdfDocument != null && this.pdfDocument != document) {
            try {
                this.pdfDocument.close();
            } catch (IOException e) {
                log.warn("Unable to close previous document", e);
            }
        }
        this.pdfDocument = document;
        this.onScaleChanged();
        this.renderPage(showPage);
    }

    public void renderPage(int page) {
        BufferedImage image = null;
        if (this.pdfDocument != null) {
            this.pageCount = this.pdfDocument.getNumberOfPages();

            // Clamps the request to 1..pageCount: with 5 pages, a request for 0 shows page 1 and a
            // request for 7 shows page 5, so the arrow buttons can pass currentPage plus or minus
            // 1 unchecked.
            if (page < 1) {
                page = 1;
            }

            if (page > this.pageCount) {
                page = this.pageCount;
            }

            this.currentPage = page;

            this.pageInfo.setText(page + "/" + this.pdfDocument.getNumberOfPages());
            final PDFRenderer renderer = new PDFRenderer(this.pdfDocument);

            try {
                // PDFBox pages are 0-based, while currentPage is 1-based. A failed render leaves
                // image null, and that null is still handed to the renderer panel below.
                image = renderer.renderImage(this.currentPage - 1);
            } catch (Exception e) {
                log.warn("Unable to render document");
            }

        } else {
            this.currentPage = 0;
            this.pageCount = 0;
        }

        this.pdfRendererPanel.setImage(image);
        this.updateInfo();
        this.pdfRendererPanel.revalidate();
        this.pdfRendererPanel.repaint();
        // Listeners run after every render, and receive 0 when no document is loaded.
        this.pageSelectionListeners.forEach((l) -> l.onPageSelected(this.currentPage));
    }

    private BufferedImage createErrorImage() {
        int w = 800;
        int h = 600;

        final BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        final Graphics2D g2d = img.createGraphics();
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
        this.pageInfo.setText(this.currentPage + "/" + this.pageCount);
        // On page 1 of 3, back is disabled and forward is enabled. With no document both are
        // disabled, because 0 > 1 and 0 < 0 are false.
        this.prevPage.setEnabled(this.currentPage > 1);
        this.nextPage.setEnabled(this.currentPage < this.pageCount);
        this.scaleSlider.setEnabled(this.pdfDocument != null);
    }

    public interface PageSelectionListener {

        void onPageSelected(int page);
    }

}
