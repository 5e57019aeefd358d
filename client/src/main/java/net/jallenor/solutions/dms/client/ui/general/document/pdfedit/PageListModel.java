/*
 * Backs the page list with a count and an image list that are set separately, so every page can be
 * listed before any images exist. Missing images read as null, which the cell renderer draws as a
 * placeholder.
 */
package net.jallenor.solutions.dms.client.ui.general.document.pdfedit;

import java.awt.image.BufferedImage;
import java.util.List;

import javax.swing.AbstractListModel;

import lombok.Getter;
import lombok.Setter;

public class PageListModel extends AbstractListModel<BufferedImage> {

    @Setter
    @Getter
    private int size;

    private List<BufferedImage> pageImages;

    @Override
    public BufferedImage getElementAt(int index) {
        // Returns null when no images are set or the index lies past the image list.
        return pageImages != null && index < pageImages.size() ? pageImages.get(index) : null;
    }

    public void setImages(List<BufferedImage> pageImages) {
        this.pageImages = pageImages;
        // Resets the reported size to the number of images, replacing any count set earlier.
        this.size = pageImages.size();
    }

}
