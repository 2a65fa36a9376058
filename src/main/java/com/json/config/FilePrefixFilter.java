/*
 * Filename filter that accepts only names starting with the configured prefix, matched
 * case-sensitively.
 */
package com.json.config;

import java.io.File;
import java.io.FilenameFilter;

final class FilePrefixFilter implements FilenameFilter {
    private String prefix;

    FilePrefixFilter(String prefix) {
        this.prefix = prefix;
    }

    @Override
    public final boolean accept(File dir, String name) {
        return name.startsWith(prefix);
    }
}
