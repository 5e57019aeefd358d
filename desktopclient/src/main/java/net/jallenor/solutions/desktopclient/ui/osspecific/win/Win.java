/*
 * Marks beans that Spring registers only under the "win" profile, readable at runtime.
 */
package net.jallenor.solutions.desktopclient.ui.osspecific.win;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.springframework.context.annotation.Profile;

@Profile("win")
@Retention(RetentionPolicy.RUNTIME)
public @interface Win {
}
