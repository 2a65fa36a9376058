/*
 * Directory-listing filter that accepts only names beginning with the given prefix; used to select
 * session event files.
 */
package com.json.config;

import java.io.File;
import java.io.FilenameFilter;

final class EventPrefixFilter implements FilenameFilter {
    private String prefix;

    EventPrefixFilter(String prefix) {
        this.prefix = prefix;
    }

    @Override
    public final boolean accept(File dir, String name) {
        return name.startsWith(prefix);
    }
}
