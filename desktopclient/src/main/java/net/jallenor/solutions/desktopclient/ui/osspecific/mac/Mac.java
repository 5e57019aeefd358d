/*
 * Runtime annotation carrying the Spring "mac" profile, which ties annotated beans to that
 * profile.
 */
package net.jallenor.solutions.desktopclient.ui.osspecific.mac;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.springframework.context.annotation.Profile;

@Retention(RetentionPolicy.RUNTIME)
@Profile("mac")
public @interface Mac {
}
