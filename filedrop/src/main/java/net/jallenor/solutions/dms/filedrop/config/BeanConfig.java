/*
 * Registers one shared instance each of the file type detector and the file description detector
 * in the Spring context, so other beans can receive them by injection.
 */
package net.jallenor.solutions.dms.filedrop.config;

import net.jallenor.solutions.dms.supportedfiles.FileDescriptionDetector;
import net.jallenor.solutions.dms.supportedfiles.FileTypeDetector;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class BeanConfig {
    @Bean
    public FileTypeDetector fileTypeDetector() {
        return new FileTypeDetector();
    }

    @Bean
    public FileDescriptionDetector fileDescriptionDetector() {
        return new FileDescriptionDetector();
    }
}
