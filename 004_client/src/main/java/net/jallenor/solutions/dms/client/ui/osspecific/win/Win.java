package net.jallenor.solutions.dms.client.ui.osspecific.win;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.springframework.context.annotation.Profile;

/**
 * Marks Spring components that are implementations for Windows.
 */
@Retention(RetentionPolicy.RUNTIME)
@Profile("win")
public @interface Win {

} // Win
