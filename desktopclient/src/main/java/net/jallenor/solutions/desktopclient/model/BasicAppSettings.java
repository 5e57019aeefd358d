/*
 * Root settings model holding a General group of nullable options; subclasses extend it through
 * SuperBuilder.
 */
package net.jallenor.solutions.desktopclient.model;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.experimental.SuperBuilder;

@Data
@NoArgsConstructor
@AllArgsConstructor
@SuperBuilder
public class BasicAppSettings {

	/**
	 * Builder.Default gives builder-made instances a non-null General, matching the no-arg
	 * constructor; Lombok's getter is suppressed in favour of the explicit one below.
	 */
	@Getter(AccessLevel.NONE)
	@Builder.Default
	private General general = new General();

	public General getGeneral() {
		return general;
	}

	public void setGeneral(General general) {
		this.general = general;
	}

	@Data
	@Builder
	@NoArgsConstructor
	@AllArgsConstructor
	public static class General {

		/**
		 * Wrapper types allow null, meaning the option has not been set.
		 */
		private Boolean confirmClose;
		private String theme;
		private Boolean showAlternateTableColor;
	}
}
