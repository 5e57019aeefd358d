package net.jallenor.solutions.dms.supportedfiles;

import java.io.File;

public class FileDescriptionDetector {
    public String getFileDescription(File file) {
        String description = file.getName();

        int dotIndex = description.lastIndexOf('.');
        if (dotIndex > -1) {
            description = description.substring(0, dotIndex);
        }

        if (!description.isEmpty()) {
            description = description.substring(0, 1).toUpperCase() + description.substring(1);
        }

        // Insert a space before an upper-case letter or digit that follows a lower-case letter
        description = description.replaceAll("(?<=[a-z])[A-Z0-9]", " $0");
        description = description.replaceAll("_", " ");

        return description;
    }
}
