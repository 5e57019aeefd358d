package net.jallenor.solutions.desktopclient.ui.layout;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.extern.slf4j.Slf4j;

/**
 * Configuration for application layout - defines the positions of windows.
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
@Slf4j
@Builder
public class AppLayout {
	/** 
	 * Layout data for this window
	 */
	private AppLayoutData data;
	/*
	 * Window or windows that will be on the first position (TOP/LEFT) of this window
	 */
	private AppLayout first;
	/*
	 * Window or windows that will be on the second position (BOTTOM/RIGHT) of this window
	 */
	private AppLayout second;
	/*
	 * A toolbar is displayed at the top of this layout
	 */
	private Boolean hasAppToolbar;

	@Data
	@AllArgsConstructor
	@NoArgsConstructor
	@Builder
	public static class AppLayoutData {
		/** 
		 * Definition of the spring bean name for this window
		 */
		private String name;
		private WindowType type;
		/**
		 * Divider location in pixels
		 */
		private Integer dividerLocation;
		/**
		 * First element - resize weight, as a 0-100 percentage (approximately the first component's percentage)
		 */
		private Integer resizeWeight;
		/**
		 * Window bounds
		 */
		private Bounds bounds;
		/**
		 * Initialisation rules for the divider location
		 */
		private AppLayoutInit init;
	}

    @Data
    @AllArgsConstructor
    @NoArgsConstructor
    @Builder
    public static class AppLayoutInit {
        /**
         * First element - initial location, as a 0-100 percentage (approximately the first component's percentage)
         */
        private Integer relative;
        /**
         * First element - fixed size in pixels of the first (top/left) component, the second is adjusted to match
         */
        private Integer fixedFirst;
        /**
         * Last element - fixed size in pixels of the second (bottom/right) component, the first is adjusted to match
         */
        private Integer fixedSecond;
    }

	/**
	 * Identifies a layout that has a single window, or splits vertically or horizontally to a pair
	 */
	public enum WindowType {
		/**
		 * No splitting of this window
		 */
		single,
		/**
		 * Split horizontally, left / right
		 */
		horizontalPair,
		/**
		 * Split vertically, top / bottom
		 */
		verticalPair,
		;
	}
	
	@Data
	@AllArgsConstructor
	@Builder
	public static class Bounds {
		private Integer x;
		private Integer y;
		private Integer width;
		private Integer height;
	}
}
