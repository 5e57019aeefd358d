/*
 * Swing list model of page images whose reported size is kept apart from the image list, so slots
 * without a loaded image return null.
 */
package net.jallenor.solutions.dms.client.ui.general.document.pdfedit;

import java.awt.image.BufferedImage;
import java.util.List;

import javax.swing.AbstractListModel;

import lombok.Getter;

public class PageListModel extends AbstractListModel<BufferedImage> {

    @Getter
    private int size;

    private List<BufferedImage> pageImages;

    @Override
    public BufferedImage getElementAt(int index) {
        // Any index at or past the list's end, or any index before images are set, yields null.
        return pageImages != null && index < pageImages.size() ? pageImages.get(index) : null;
    }

    public void setSize(int size) {
        int oldSize = this.size;
        this.size = size;
        // Spanning the larger size refreshes every affected slot, e.g. shrinking 5 to 3 reports
        // indices 0 to 4.
        fireContentsChanged(this, 0, Math.max(oldSize, size) - 1);
    }

    public void setImages(List<BufferedImage> pageImages) {
        this.pageImages = pageImages;
        setSize(pageImages.size());
    }

}
