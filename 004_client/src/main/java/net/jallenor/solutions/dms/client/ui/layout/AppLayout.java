/*
 * Describes a window layout as a binary tree, where each AppLayout node keeps its settings in
 * AppLayoutData and may hold two child layouts. The window type marks a node as one window or a
 * horizontal or vertical pair. Lombok generates the accessors, constructors and builders, and its
 * equals, hashCode and toString descend into both children.
 */
package net.jallenor.solutions.dms.client.ui.layout;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;
import lombok.extern.slf4j.Slf4j;

@Getter
@Setter
@ToString
@EqualsAndHashCode
@AllArgsConstructor
@NoArgsConstructor
@Builder
@Slf4j
public class AppLayout {

    private AppLayoutData data;

    /**
     * Child layouts; nothing in this class ties whether they are set to the window type.
     */
    private AppLayout first;
    private AppLayout second;

    private Boolean hasAppToolbar;


    @Getter
    @Setter
    @ToString
    @EqualsAndHashCode
    @NoArgsConstructor
    @AllArgsConstructor
    @Builder
    public static class AppLayoutData {
        private String name;
        private WindowType type;
        private Integer dividerLocation;
        private Integer resizeWeight;
        private Bounds bounds;
        private AppLayoutInit init;
    }

    public enum WindowType {
        single,
        horizontalPair,
        verticalPair
    }


    @Getter
    @Setter
    @ToString
    @EqualsAndHashCode
    @NoArgsConstructor
    @AllArgsConstructor
    @Builder
    public static class AppLayoutInit {
        private Integer relative;
        private Integer fixedFirst;
        private Integer fixedSecond;
    }


    /**
     * Unlike the other nested classes, Bounds has no no-argument constructor, so it is built
     * through its builder or its four-value constructor.
     */
    @Getter
    @Setter
    @ToString
    @EqualsAndHashCode
    @AllArgsConstructor
    @Builder
    // Data for setting the position of a window.
    public static class Bounds {
        private Integer x;
        private Integer y;
        private Integer width;
        private Integer height;
    }

}
