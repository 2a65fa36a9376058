// Keeps org.apache.http out of the Robolectric sandbox: the app uses httpclient 4.5.14, not android-all's old copy.
package com.synotra.haimen;

import org.robolectric.config.AndroidConfigurer;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Interceptors;
import org.robolectric.internal.bytecode.ShadowProviders;

public class HttpClientAndroidConfigurer extends AndroidConfigurer {
    public HttpClientAndroidConfigurer(ShadowProviders shadowProviders) {
        super(shadowProviders);
    }

    @Override
    public void configure(InstrumentationConfiguration.Builder builder, Interceptors interceptors) {
        super.configure(builder, interceptors);
        // The trailing dot makes this a package prefix, so subpackages are left out of
        // instrumentation too.
        builder.doNotAcquirePackage("org.apache.http.");
    }
}
