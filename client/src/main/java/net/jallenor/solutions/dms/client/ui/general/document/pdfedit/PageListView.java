/*
 * Shows the page thumbnails in a scrollable list and relays user actions to registered listeners.
 * A user selection goes to the PageSelectionListeners as a page index. A drag-and-drop move goes
 * through PageTransferHandler to the PageMoveListeners. Callers first set the page count, which
 * shows placeholders, and then hand over rendered images. markSelection mirrors a selection made
 * elsewhere without echoing it back to the listeners.
 */
package net.jallenor.solutions.dms.client.ui.general.document.pdfedit;

import java.awt.BorderLayout;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DropMode;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;

import lombok.Getter;

import net.jallenor.solutions.dms.client.config.AppColorConfig;

public class PageListView extends JPanel {

    JList<BufferedImage> pageList;
    PageListModel pageListModel;

    @Getter
    private final List<PageSelectionListener> pageSelectionListeners = new ArrayList<>();

    @Getter
    private final List<PageTransferHandler.PageMoveListener> pageMoveListeners = new ArrayList<>();

    /**
     * True only while markSelection changes the selection itself, so onPageSelected can ignore
     * that change.
     */
    private boolean selecting;

    public PageListView(AppColorConfig colorConfig) {
        setLayout(new BorderLayout());

        pageList = new JList<>();
        pageList.setModel(pageListModel = new PageListModel());
        pageList.setCellRenderer(new PageListCellRenderer(colorConfig));
        pageList.addListSelectionListener(this::onPageSelected);

        JScrollPane scroller = new JScrollPane(pageList);
        scroller.setBorder(BorderFactory.createEmptyBorder());
        add(scroller, BorderLayout.CENTER);
        pageList.setDragEnabled(true);
        pageList.setDropMode(DropMode.ON_OR_INSERT);
        pageList.setTransferHandler(new PageTransferHandler(this::onMovePage));
    }

    private void onPageSelected(ListSelectionEvent listSelectionEvent) {
        // Forwards getSelectedIndex, which is -1 when nothing is selected.
        if(!selecting)
            pageSelectionListeners.forEach(l -> l.onPageSelected(pageList.getSelectedIndex()));
    }

    public void setPageCount(int numberOfPages) {
        pageListModel.setSize(numberOfPages);
        // Selecting page 0 here is not suppressed, so selection listeners are told about the first
        // page.
        pageList.setSelectedIndex(0);
    }

    public void updatePageImages(List<BufferedImage> pageImages) {
        pageListModel.setImages(pageImages);
        // The model fires no change event for new images, so the list is revalidated and repainted
        // to pick them up.
        pageList.revalidate();
        pageList.repaint();
    }

    public void markSelection(int pageIndex) {
        selecting = true;
        // Suppression only works because setSelectedIndex notifies listeners synchronously, before
        // the flag is reset.
        pageList.setSelectedIndex(pageIndex);
        selecting = false;
    }

    public void onMovePage(int sourceIndex, int targetIndex) {
        pageMoveListeners.forEach(l -> l.onMovePage(sourceIndex, targetIndex));
    }

    public interface PageSelectionListener {
        void onPageSelected(int pageIndex);
    }

}
